// Stand-in for Minecraft's scoreboard Team (class_268): a named team.
package net.minecraft;

public class class_268 extends class_270 {
    private final String name;

    public class_268(String name) {
        this.name = name;
    }

    @Override
    public String method_1197() {
        return name;
    }
}
