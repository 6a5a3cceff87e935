package com.zalsavel.script;

import static org.junit.Assert.assertEquals;

import com.zalsavel.TestFiles;
import com.zalsavel.clientjianhun.MidletTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class ScriptInterpreterTest {

	private final List<String> commands = new ArrayList<>();
	private byte state;

	private final ScriptHost host = new ScriptHost() {
		public int runCommand(String[] line, int op) {
			commands.add(op + " " + ScriptInterpreter.getStringParam(line, 0) + " " + ScriptInterpreter.getDecimalParam(line, 1));
			return 0;
		}

		public void setState(byte s) {
			state = s;
		}

		public byte getState() {
			return state;
		}
	};

	@Test
	public void runsBuiltInLinesAndHandsTheRestToItsHost() throws Exception {
		String[] lines = {"x4(a = 5)", "x0(a>3)", "x4(b=a*2)", "x1()", "x4(b=1)", "x2()",
				"x0(b!=10)", "x4(a=0)", "x1()", "x4(a=a+b)", "x2()",
				"x20(\"hi, you\", 3)", "x6(1)", "x21(null, a)"};
		TestFiles.assets(
				"var.tbd", TestFiles.data(out -> {
					out.writeInt(2);
					out.writeUTF("A");
					out.writeUTF("b");
				}),
				"script/t.s", TestFiles.gzip(TestFiles.data(out -> {
					for (String line : lines)
						out.writeUTF(line);
				})));
		ScriptInterpreter.loadVariables();
		ScriptInterpreter script = new ScriptInterpreter(host);
		script.loadScript("script/t.s");

		assertEquals(Arrays.asList("32 hi, you 3"), commands);
		assertEquals(10, ScriptInterpreter.getVar("b"));
		assertEquals(15, ScriptInterpreter.getVar("a"));
		assertEquals(2, state);
		// wait(1) resumes on the second tick
		script.tick();
		assertEquals(1, commands.size());
		script.tick();
		assertEquals(Arrays.asList("32 hi, you 3", "33 null 15"), commands);
		assertEquals(3, state);
	}
}
