// Stand-in for Minecraft's VertexConsumerProvider (class_4597), with the host's recording provider.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Host: records transformed vertices per layer, drawn strings and blocks rendered as entities. */
    final class Recording implements class_4597 {
        private final Map<class_1921, List<Vertex>> layers = new LinkedHashMap<>();
        private final List<Text> texts = new ArrayList<>();
        private final List<Block> blocks = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Unlike the game, which streams vertices into render buffers, each call wraps the
            // layer's stored list, so repeated calls for one layer append to one record, and a
            // layer is listed once asked for, even empty.
            return new Buffer(layers.computeIfAbsent(layer, key -> new ArrayList<>()));
        }

        public Set<class_1921> layers() {
            return layers.keySet();
        }

        public List<Vertex> vertices(class_1921 layer) {
            return layers.getOrDefault(layer, List.of());
        }

        public List<Text> texts() {
            return texts;
        }

        public List<Block> blocks() {
            return blocks;
        }

        void text(Text text) {
            texts.add(text);
        }

        void block(Block block) {
            blocks.add(block);
        }

        /** A string drawn at position (its origin under matrix), with a copy of the matrix. */
        public record Text(String text, Vector3f position, Matrix4f matrix, int color, int light) {
        }

        /** A block state rendered under a copy of the position matrix. */
        public record Block(class_2680 state, Matrix4f matrix, int light, int overlay) {
        }

        /** One vertex; position and normal are already transformed. */
        public static final class Vertex {
            public final Vector3f position;
            public final Vector3f normal = new Vector3f();
            public int red, green, blue, alpha, overlay, light;
            public float u, v;

            Vertex(Vector3f position) {
                this.position = position;
            }
        }

        private record Buffer(List<Vertex> vertices) implements class_4588 {
            private Vertex last() {
                // Attribute setters change the last vertex begun, so one called before any vertex
                // throws IndexOutOfBoundsException.
                return vertices.get(vertices.size() - 1);
            }

            @Override
            public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                vertices.add(new Vertex(entry.position.transformPosition(new Vector3f(x, y, z))));
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                Vertex vertex = last();
                vertex.red = red;
                vertex.green = green;
                vertex.blue = blue;
                vertex.alpha = alpha;
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                last().u = u;
                last().v = v;
                return this;
            }

            @Override
            public class_4588 method_22922(int overlay) {
                last().overlay = overlay;
                return this;
            }

            @Override
            public class_4588 method_60803(int light) {
                last().light = light;
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
                Vector3f normal = entry.normal.transform(new Vector3f(x, y, z));
                last().normal.set(normal.lengthSquared() > 0.0F ? normal.normalize() : normal);
                return this;
            }
        }
    }
}
