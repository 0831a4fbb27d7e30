// Stand-in for Minecraft's RegistryByteBuf (class_9129): the buffer play payloads are written to; new class_9129() is empty.
package net.minecraft;

public class class_9129 extends class_2540 {
}
