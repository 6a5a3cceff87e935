package com.zalsavel.script;

public interface ScriptHost {
    /** Executes a host-specific script command; op is the command code of the line. */
    int runCommand(String[] line, int op);

    /** Receives the script state: 1 running, 2 waiting, 3 stopped. */
    void setState(byte state);

    /**
     * resume() continues a paused script only while this returns 2.
     */
    byte getState();
}
