/*
 * Interprets a script stored as a gzip-compressed asset of UTF strings, one per line, where each
 * line has the form x<hex kind>(args). loadScript fills lines and calls runFrom, which walks pc
 * forward through execLine until the script ends, stops or pauses. Kinds 0 to 6 (if, else, end,
 * stop, assignment, echo, wait) run here, and every other kind, including lines without the x
 * prefix, goes to host.runCommand. Integer variables live in one static table shared by all
 * instances. loadVariables must declare their names first, or assignments and lookups throw. A
 * wait pauses the run, and tick or resume later re-enters runFrom at the saved pc.
 */
package com.zalsavel.script;

import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.GzipInflater;
import com.zalsavel.sprite.SpriteSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ScriptInterpreter {

    private static final char[] operators = {
        '+',
        '-',
        '*',
        '/',
        '%'
    };

    private static final char[] comparators = {
        '<',
        '>',
        '!',
        '='
    };

    /**
     * Maps lower-cased variable names to Integer values. Only names declared by loadVariables
     * exist, and setVar refuses new ones.
     */
    private static Hashtable globalVars = new Hashtable();
    private ScriptHost host;
    private String[] lines;
    /**
     * Index of the line being executed. After a pause it already points past the pausing line,
     * because the for loop in runFrom increments it before it checks paused.
     */
    private int pc;

    /**
     * Number of tick calls to wait before resuming. Zero means only an explicit resume ends the
     * pause.
     */
    private int waitLimit;
    private int waitCount;
    private boolean paused;
    private boolean stopped;

    public ScriptInterpreter(ScriptHost host) {
        this.host = host;
    }

    /**
     * A parameter naming a declared variable yields that variable's value. Otherwise the getVar
     * exception falls back to a literal parse in the given radix, so "10" with radix 10 gives 10
     * unless a variable named "10" exists. Returns 0 when params is null or index is out of range.
     */
    public static int getIntParam(String[] params, int index, int radix) {
        int value = 0;
        if (params != null && index < params.length) {
            String param = params[index];
            try {
                value = getVar(param);
            }
            catch (Exception e) {
                value = Integer.parseInt(param, radix);
            }
        }
        return value;
    }

    /**
     * A parameter of null in any case, or a missing one, yields null. Any other value must be
     * wrapped in double quotes or a RuntimeException is thrown; echo relies on that exception to
     * fall back to a numeric value.
     */
    public static String getStringParam(String[] params, int index) {
        String value = null;
        if (params != null && index < params.length && params[index].toLowerCase().compareTo("null") != 0) {
            if (!params[index].startsWith("\"") || !params[index].endsWith("\"")) {
                throw new RuntimeException("Error String format: " + params[index]);
            }
            value = params[index].substring(1, params[index].length() - 1);
        }
        return value;
    }

    /**
     * Expects an int count followed by that many UTF names, and every variable starts at 0. Any
     * error, including a duplicate name, is only printed, so the names read before the failure
     * stay declared and the rest are missing.
     */
    public static void loadVariables() {
        globalVars.clear();
        DataInputStream in = null;
        try {
            InputStream stream = SpriteSet.openAsset("var.tbd");
            in = new DataInputStream(stream);
            int n = in.readInt();
            String name = null;
            Integer value = null;
            for(int i=0; i<n; i++) {
                name = in.readUTF();
                name = name.toLowerCase();
                if (globalVars.containsKey(name)) {
                    throw new Exception("Var Exist.." + name);
                }
                value = new Integer(0);
                globalVars.put(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setVar(String name, int value) {
        name = name.toLowerCase();
        if (!globalVars.containsKey(name)) {
            throw new RuntimeException("No Var.." + name);
        }
        globalVars.put(name, new Integer(value));
    }

    public static int getVar(String name) {
        name = name.toLowerCase();
        Object value = globalVars.get(name);
        if (null == value) {
            throw new RuntimeException("No Var.." + name);
        }
        return ((Integer) value).intValue();
    }

    /**
     * Executes lines until the end, until a line sets stopped or paused, or until an exception
     * occurs. The early returns skip the final stop(), so a paused run keeps the waiting state.
     * Reaching the end or catching any error, such as division by zero, ends in stop().
     */
    private void runFrom(int startPc) {
        this.pc = startPc;
        try {
            for (; this.pc < lines.length; this.pc++) {
                if (stopped) {
                    return;
                }
                if (paused) {
                    return;
                }
                execLine(lines[this.pc]);
            }
        } catch (Exception e) {
            GfxUtil.printError(e);
        }
        stop();
    }

    /**
     * A parameter that parses as a decimal integer is true when it is nonzero. Any other text is
     * true only when it equals true, ignoring case. Missing parameters give false.
     */
    public static boolean getBoolParam(String[] params, int index) {
        boolean value = false;
        if (params != null && index < params.length) {
            try {
                int number = Integer.parseInt(params[index]);
                if (number != 0) {
                    value = true;
                }
            } catch (Exception e) {
                if (params[index].toLowerCase().compareTo("true") == 0) {
                    value = true;
                }
            }
        }
        return value;
    }

    /**
     * Reads the hex digits between the leading x and the opening parenthesis, so "x1F(a)" gives
     * 31. Lines without the x prefix give -1, which execLine sends to the host.
     */
    private static int getLineKind(String line) {
        int kind = -1;
        if (line.startsWith("x")) {
            int openParen = line.indexOf('(');
            String hex = null;
            if (openParen >= 0) {
                hex = line.substring(1, openParen);
            } else {
                hex = line.substring(1);
            }
            kind = Integer.parseInt(hex, 16);
        }
        return kind;
    }


    public static int getDecimalParam(String[] params, int index) {
        return getIntParam(params, index, 10);
    }

    /**
     * Returns null when there are no parentheses or they are empty, as in "x3()". Outside quotes,
     * spaces are dropped and commas split parameters, while the quote characters themselves are
     * kept. For example, ("a, b", c) gives the two strings "\"a, b\"" and "c".
     */
    private static String[] parseArgs(String line) {
        int openParen = line.indexOf('(');
        int closeParen = line.lastIndexOf(')');
        if (openParen < 0 || closeParen <= openParen+1) {
            return null;
        }
        // parse params
        String[] returns = null;
        Vector params = new Vector();
        StringBuffer currentParam = new StringBuffer();
        boolean stringMode = false;
        for (int i=openParen+1; i<closeParen; i++) {
            char c = line.charAt(i);
            boolean paramEnds = false;
            if (c == '"') {
                stringMode = !stringMode;
                currentParam.append(c);
            } else if (c == ' ') {
                if (stringMode) {
                    currentParam.append(c);
                }
            } else if (c == ',') {
                if (stringMode) {
                    currentParam.append(c);
                } else {
                    paramEnds = true;
                }
            } else {
                currentParam.append(c);
            }
            if (i == closeParen - 1) {
                paramEnds = true;
            }
            if (paramEnds) {
                params.addElement(currentParam.toString());
                currentParam.setLength(0);
            }
        }
        returns = new String[params.size()];
        params.copyInto(returns);
        return returns;
    }


    /**
     * Text starting with a digit is parsed as a decimal literal, and anything else is treated as a
     * variable name. A leading minus sign therefore goes to getVar rather than being parsed as a
     * number.
     */
    private static int evalValue(String s) {
        int r = 0;
        boolean isNumber = ("0123456789".indexOf(s.charAt(0)) >= 0);
        if (isNumber) {
            r = Integer.parseInt(s);
        } else {
            r = ScriptInterpreter.getVar(s);
        }
        return r;
    }

    /**
     * The return value is always 0. Lines of kinds 0 to 6 read params without a null check, so
     * they need their arguments.
     */
    private int execLine(String line) {
        System.out.println("\u3010" + line + "\u3011");
        int op = getLineKind(line);
        String[] params = parseArgs(line);
        boolean result = false;

        switch (op) {

        case 0: // if (a>30)
            // Only one && or || is split, and && is searched for first. Spaces are already gone
            // because parseArgs drops them.
            String ex = params[0];
            int pos = ex.indexOf("&&");
            boolean and = true;
            if (pos < 0) {
                pos = ex.indexOf("||");
                if (pos >= 0) {
                    and = false;
                }
            }
            if (pos > 0) {
                String ex1 = ex.substring(0, pos).trim();
                String ex2 = ex.substring(pos + 2).trim();
                if (and) {
                    result = evalCondition(ex1) && evalCondition(ex2);
                } else {
                    result = evalCondition(ex1) || evalCondition(ex2);
                }
            }else {
                result = evalCondition(ex);
            }
            // When the condition is false, pc moves to the matching else or end line at nesting
            // level 1, so the loop increment resumes just after it. Nested if lines raise the
            // level and end lines lower it. If no match is found, pc is unchanged.
            if (!result) {
                int level = 1;
                for (int i = this.pc+1; i<lines.length; i++) {
                    int kind = getLineKind(lines[i]);
                    if (kind == 0) { // if
                        level ++;
                    }else if (kind == 2) { // end
                        level --;
                    }
                    if (kind == 1 && level == 1) { // else
                        this.pc = i;
                        break;
                    }else if (kind == 2 && level == 0) { // end
                        this.pc = i;
                        break;
                    }
                }
            }
            break;

        // Reaching else means the if branch ran, so this skips to the matching end.
        case 1: // else
            {
            int level = 1;
            for (int i = this.pc+1; i<lines.length; i++) {
                int kind = getLineKind(lines[i]);
                if (kind == 0) { // if
                    level ++;
                }else if (kind == 2) { // end
                    level --;
                }
                if (kind == 2 && level == 0) { // end
                    this.pc = i;
                    break;
                }
            }
            }
            break;

        case 2: // end
            break;


        case 3: // stop()
            stop();
            break;

        case 4: // assignment (a = b)
            execAssign(params[0]);
            break;

        case 5: // echo
            try {
                System.out.println("    echo: " + ScriptInterpreter.getStringParam(params, 0));
            } catch (Exception e1) {
                System.out.println("    echo: " + params[0] + " = " + ScriptInterpreter.evalValue(params[0]));
            }
            break;

        case 6: // wait()
            // wait(3) resumes on the fourth tick, because tick requires waitCount to exceed
            // waitLimit. wait(0) waits for an explicit resume.
            int cnt = ScriptInterpreter.getIntParam(params, 0, 10);
            pauseFor(cnt);
            break;

        default:
            host.runCommand(params, op); //process the customise script.
            break;
        }
        return 0;
    }

    /**
     * Returns null when no variables exist, otherwise an array alternating each name with its
     * Integer value. The pair order follows the Hashtable enumeration.
     */
    public static Object[] dumpVars() {
        if (globalVars.size() == 0) {
            return null;
        }
        System.out.println("globalValueHT.size() = " + globalVars.size());
        Object[] r = new Object[globalVars.size() * 2];
        Enumeration en = globalVars.keys();
        String name = null;
        int i = 0;
        while(en.hasMoreElements()) {
            name = (String)en.nextElement();
            r[i*2] = name;
            r[i*2+1] = globalVars.get(name);
            i++;
        }
        System.out.println("count = " + i);
        return r;
    }

    /**
     * The right side may hold one binary operator or a single value. Operators are tried in the
     * order + - * / %, and the first one present splits the expression. For example, "a=b*2" sets
     * a to b times 2. Dividing by zero throws an ArithmeticException, which ends the run through
     * runFrom.
     */
    private static void execAssign(String ex) {
        String[] exps = BitmapFont.split(ex, '=');
        if (exps.length != 2) {
            throw new RuntimeException("Error Assign Format..");
        }
        for (int n = 0; n < exps.length; n++) {
            exps[n] = exps[n].trim();
        }
        String var = exps[0].toLowerCase();
        if (!globalVars.containsKey(var)) {
            throw new RuntimeException("No Var.." + exps[0]);
        }
        String exp = exps[1];

        // binary expression
        char exOp = 0;
        int opIndex = 0;
        for (int i = 0; i < operators.length; i++) {
            opIndex = exp.indexOf(operators[i]);
            if (opIndex >= 0) {
                exOp = operators[i];
                break;
            }
        }
        if (exOp > 0) {
            String exp1 = exp.substring(0, opIndex).trim();
            String exp2 = exp.substring(opIndex + 1).trim();
            int val1 = evalValue(exp1);
            int val2 = evalValue(exp2);
            int r = 0;
            switch (exOp) {
            case '+':
                r = val1 + val2;
                break;
            case '-':
                r = val1 - val2;
                break;
            case '*':
                r = val1 * val2;
                break;
            case '/':
                r = val1 / val2;
                break;
            case '%':
                r = val1 % val2;
                break;
            }
            setVar(exps[0], r);
        }
        // direct assignment
        else {
            int val = evalValue(exp);
            setVar(exps[0], val);
        }

    }

    /**
     * Comparators are tried in the order < > ! =, and the character after the first one found
     * decides whether it is two characters wide. For example, "a<=5" gives <= with exp1 "a" and
     * exp2 "5". A lone ! means not equal, and a lone = means equal, just like ==.
     */
    private static boolean evalCondition(String ex) {

        boolean result = true;

        int opIndex = 0;
        int exOpSize = 1;
        byte exOp = -1;
        for (int i = 0; i < comparators.length; i++) {
            opIndex = ex.indexOf(comparators[i]);
            if (opIndex >= 0) {
                if (i == 0) {
                    if (ex.charAt(opIndex + 1) == (comparators[3])) {
                        exOp = 4; // <=
                        exOpSize = 2;
                    } else {
                        exOp = 0; // <
                    }
                } else if (i == 1) {
                    if (ex.charAt(opIndex + 1) == (comparators[3])) {
                        exOp = 5; // >=
                        exOpSize = 2;
                    } else {
                        exOp = 1; // >
                    }
                } else if (i == 2) {
                    if (ex.charAt(opIndex + 1) == (comparators[3])) {
                        exOp = 3; // !=
                        exOpSize = 2;
                    } else {
                        exOp = 3; // ! (not equal)
                    }
                } else if (i == 3) {
                    if (ex.charAt(opIndex + 1) == (comparators[3])) {
                        exOp = 2; // ==
                        exOpSize = 2;
                    } else {
                        exOp = 2; // =
                    }
                }
                break;
            }
        }
        // After the loop, opIndex holds the result of the last search, which is -1 when no
        // comparator appears.
        if (opIndex < 0) {
            throw new RuntimeException("Error Express: " + ex);
        }

        String exp1 = ex.substring(0, opIndex);
        String exp2 = ex.substring(opIndex + exOpSize);
        int val1 = evalValue(exp1);
        int val2 = evalValue(exp2);
        switch (exOp) {
        case 0:
            // <
            if (val1 >= val2) {
                result = false;
            }
            break;
        case 4:
            // <=
            if (val1 > val2) {
                result = false;
            }
            break;
        case 3:
            // !=
            if (val1 == val2) {
                result = false;
            }
            break;
        case 2:
            // ==
            if (val1 != val2) {
                result = false;
            }
            break;
        case 1:
            // >
            if (val1 <= val2) {
                result = false;
            }
            break;
        case 5:
            // >=
            if (val1 < val2) {
                result = false;
            }
            break;
        default:
            throw new RuntimeException("Error Express: " + ex);
        }
        return result;

    }

    /**
     * Runs synchronously until the first wait, pause, stop or end, so it returns only then. If the
     * asset cannot be read, lines stays null and the run ends through runFrom's exception handler
     * and stop(). This call is the only place that clears stopped.
     */
    public final void loadScript(String fileName) {
        byte[] bytes = null;
        lines = null;
        try {
            InputStream is = SpriteSet.openAsset(fileName);
            bytes = GfxUtil.readAll(is);
            bytes = GzipInflater.inflate(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            int n = 0;
            Vector v = new Vector();
            try {
                while (true) {
                    v.addElement(dis.readUTF());
                    n++;
                }
            } catch (EOFException e) {
                // end of script data
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dis.close();
                bais.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines = new String[n];
            for (int i=0; i<n; i++) {
               lines[i] = (String)v.elementAt(i);
            }
        }
        pc = 0;
        host.setState((byte) 1); // running
        paused = false;
        stopped = false;
        runFrom(0);
    }

    /**
     * Pauses with no tick limit, so only resume continues the run. When called during a host
     * command, the run halts after that line.
     */
    public final void pause() {
        pauseFor(0);
    }


    /**
     * Acts only when host.getState() reports 2, the value pauseFor passes to setState. It
     * continues from pc, which already points past the pausing line.
     */
    public final void resume() {
        if (host.getState() == 2) { // waiting
            paused = false;
            host.setState((byte) 1); // running
            runFrom(pc);
        }
    }

    /**
     * Takes effect at the next loop check in runFrom. A stopped script stays stopped until
     * loadScript runs again.
     */
    public final void stop() {
        this.stopped = true;
        host.setState((byte) 3); // stopped
    }

    /**
     * Meant to be called once per frame. It counts only while paused with a positive limit.
     */
    public final void tick() {
        if (this.paused && waitLimit > 0) {
            waitCount ++;
            if (waitCount > waitLimit) {
                resume();
            }
        }
    }

    private void pauseFor(int limit) {
        waitLimit = limit;
        waitCount = 0;
        host.setState((byte) 2); // waiting
        this.paused = true;
    }

}
