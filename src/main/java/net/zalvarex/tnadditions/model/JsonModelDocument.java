/*
 * Loads JSON models and flattens their parent chain into one Resolved value. resolve reads a model
 * through the caller's ResourceReader and resolves its parent first. It then lays the child's
 * textures over the parent's, and uses the child's elements and ambient-occlusion flag only where
 * the child gives them, otherwise inheriting them. A visiting set shared across the recursion
 * detects parent cycles. Element, face and rotation JSON becomes immutable records, and malformed
 * input raises IOException naming the model.
 */
package net.zalvarex.tnadditions.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2350;
import net.minecraft.class_2960;

import org.joml.Vector3f;

public final class JsonModelDocument {
    private JsonModelDocument() {
    }

    /**
     * Each top-level call gets a fresh visiting set.
     */
    public static Resolved resolve(class_2960 root, ResourceReader reader) throws IOException {
        return resolve(root, reader, new HashSet<>());
    }

    private static Resolved resolve(class_2960 id, ResourceReader reader, Set<class_2960> visiting) throws IOException {
        // add returns false when the id is already on the current parent chain, which means a
        // cycle.
        if (!visiting.add(id)) {
            throw new IOException("Cyclic model parent reference at " + id + " via " + visiting);
        }
        JsonObject json;
        try {
            json = reader.read(id);
        } catch (Exception exception) {
            throw new IOException("Failed to read model " + id + ": " + exception.getMessage(), exception);
        }

        // A model without a parent starts from EMPTY: no textures, no elements, ambient occlusion
        // on.
        Resolved parent = Resolved.EMPTY;
        class_2960 parentId = null;
        if (json.has("parent")) {
            String rawParent = requireString(json, "parent", id);
            parentId = resolveParentResource(id, rawParent);
            parent = resolve(parentId, reader, visiting);
        }

        // Child keys override parent keys and unmatched parent keys survive, so parent {all: a}
        // plus child {side: #all} yields both entries.
        Map<String, String> textures = new HashMap<>(parent.textures());
        if (json.has("textures")) {
            JsonObject textureObject = json.getAsJsonObject("textures");
            for (Map.Entry<String, JsonElement> entry : textureObject.entrySet()) {
                if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isString()) {
                    throw new IOException("Invalid texture value '" + entry.getKey() + "' in " + id);
                }
                textures.put(entry.getKey(), entry.getValue().getAsString());
            }
        }

        // Elements are not merged: a child's array, even an empty one, replaces the parent's list
        // entirely.
        List<Element> elements = json.has("elements")
            ? parseElements(json.getAsJsonArray("elements"), id)
            : parent.elements();
        boolean ambientOcclusion = json.has("ambientocclusion")
            ? json.get("ambientocclusion").getAsBoolean()
            : parent.ambientOcclusion();
        // Removing the id after success keeps the set limited to the chain currently being
        // resolved.
        visiting.remove(id);
        return new Resolved(id, parentId, Map.copyOf(textures), List.copyOf(elements), ambientOcclusion);
    }

    /**
     * Relative example: child x:euler_models/foo/bar.json with parent ../base normalizes to
     * euler_models/base and returns x:euler_models/base.json.
     */
    public static class_2960 resolveParentResource(class_2960 childResource, String rawParent) throws IOException {
        if (rawParent == null || rawParent.isBlank()) {
            throw new IOException("Empty parent in " + childResource);
        }
        // Relative parents are resolved against the child's directory within the same namespace.
        if (rawParent.startsWith("./") || rawParent.startsWith("../")) {
            String childPath = childResource.method_12832();
            int slash = childPath.lastIndexOf('/');
            // A child path with no slash resolves relative parents against an empty base.
            String base = slash < 0 ? "" : childPath.substring(0, slash + 1);
            String normalized = Path.of(base).resolve(rawParent).normalize().toString().replace('\\', '/');
            // Separators are already turned into forward slashes, so a leading ../ after
            // normalizing means the path climbed above the namespace root.
            if (normalized.startsWith("../")) {
                throw new IOException("Parent escapes asset namespace: " + rawParent + " from " + childResource);
            }
            if (!normalized.endsWith(".json")) {
                normalized = normalized + ".json";
            }
            return class_2960.method_60655(childResource.method_12836(), normalized);
        }

        // Only a raw value containing a colon is parsed with its own namespace; any other value
        // goes to method_60656 whole.
        class_2960 modelId = rawParent.contains(":")
            ? class_2960.method_60654(rawParent)
            : class_2960.method_60656(rawParent);
        String path = modelId.method_12832();
        // A path not already under models/ or euler_models/ gets models/ prepended, so block/cube
        // becomes models/block/cube.json.
        if (!path.startsWith("models/") && !path.startsWith("euler_models/")) {
            path = "models/" + path;
        }
        if (!path.endsWith(".json")) {
            path = path + ".json";
        }
        return class_2960.method_60655(modelId.method_12836(), path);
    }

    private static List<Element> parseElements(JsonArray array, class_2960 modelId) throws IOException {
        List<Element> elements = new ArrayList<>(array.size());
        for (int index = 0; index < array.size(); index++) {
            JsonObject json = requireObject(array.get(index), "element " + index, modelId);
            Vec3 from = requireVec3(json, "from", modelId, index);
            Vec3 to = requireVec3(json, "to", modelId, index);
            Rotation rotation = parseRotation(json.has("rotation")
                ? requireObject(json.get("rotation"), "rotation", modelId)
                : null, modelId, index);
            // parseDirection lowercases keys, so north and NORTH map to the same direction and the
            // later entry overwrites the earlier one.
            Map<class_2350, Face> faces = new EnumMap<>(class_2350.class);
            if (json.has("faces")) {
                JsonObject faceObject = requireObject(json.get("faces"), "faces", modelId);
                for (Map.Entry<String, JsonElement> faceEntry : faceObject.entrySet()) {
                    class_2350 direction = parseDirection(faceEntry.getKey(), modelId);
                    JsonObject face = requireObject(faceEntry.getValue(), "face " + faceEntry.getKey(), modelId);
                    if (!face.has("texture")) {
                        throw new IOException("Missing texture for " + modelId + " element " + index + " face " + faceEntry.getKey());
                    }
                    // An explicit uv must hold exactly four numbers; without one, the uv is
                    // derived from the element bounds.
                    float[] uv = face.has("uv")
                        ? requireFloatArray(face.getAsJsonArray("uv"), 4, "uv", modelId)
                        : defaultUv(direction, from, to);
                    int faceRotation = face.has("rotation") ? face.get("rotation").getAsInt() : 0;
                    // floorMod lets negative multiples such as -90 through, while 45 or -45 is
                    // rejected.
                    if (Math.floorMod(faceRotation, 90) != 0) {
                        throw new IOException("Face rotation must be a multiple of 90 in " + modelId + ": " + faceRotation);
                    }
                    class_2350 cullFace = face.has("cullface") ? parseDirection(face.get("cullface").getAsString(), modelId) : null;
                    faces.put(direction, new Face(
                        uv,
                        face.get("texture").getAsString(),
                        faceRotation,
                        cullFace,
                        face.has("tintindex") ? face.get("tintindex").getAsInt() : -1
                    ));
                }
            }
            elements.add(new Element(
                from,
                to,
                rotation,
                Map.copyOf(faces),
                !json.has("shade") || json.get("shade").getAsBoolean(),
                json.has("light_emission") ? json.get("light_emission").getAsInt() : 0
            ));
        }
        return elements;
    }

    private static Rotation parseRotation(JsonObject json, class_2960 modelId, int elementIndex) throws IOException {
        if (json == null) return Rotation.NONE;
        // Without an origin, the rotation pivots at 8, 8, 8.
        Vec3 origin = json.has("origin") ? requireVec3(json, "origin", modelId, elementIndex) : new Vec3(8, 8, 8);
        boolean rescale = json.has("rescale") && json.get("rescale").getAsBoolean();
        // Two forms are accepted. angle with an optional axis (default y) puts the angle on that
        // single axis, so {angle 22.5, axis X} gives Rotation(22.5, 0, 0). Otherwise x, y and z
        // are read separately, and a missing one counts as 0.
        if (json.has("angle")) {
            float angle = json.get("angle").getAsFloat();
            String axis = json.has("axis") ? json.get("axis").getAsString().toLowerCase(Locale.ROOT) : "y";
            return switch (axis) {
                case "x" -> new Rotation(angle, 0f, 0f, origin, rescale);
                case "y" -> new Rotation(0f, angle, 0f, origin, rescale);
                case "z" -> new Rotation(0f, 0f, angle, origin, rescale);
                default -> throw new IOException("Invalid rotation axis '" + axis + "' in " + modelId + " element " + elementIndex);
            };
        }
        return new Rotation(number(json, "x"), number(json, "y"), number(json, "z"), origin, rescale);
    }

    private static String requireString(JsonObject json, String key, class_2960 modelId) throws IOException {
        JsonElement value = json.get(key);
        // Only string primitives pass, so a numeric or boolean value is rejected, not coerced.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new IOException("Expected string '" + key + "' in " + modelId);
        }
        return value.getAsString();
    }

    private static JsonObject requireObject(JsonElement value, String name, class_2960 modelId) throws IOException {
        if (value == null || !value.isJsonObject()) {
            throw new IOException("Expected object " + name + " in " + modelId);
        }
        return value.getAsJsonObject();
    }

    private static Vec3 requireVec3(JsonObject json, String key, class_2960 modelId, int elementIndex) throws IOException {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            throw new IOException("Missing vector '" + key + "' in " + modelId + " element " + elementIndex);
        }
        float[] values = requireFloatArray(json.getAsJsonArray(key), 3, key, modelId);
        return new Vec3(values[0], values[1], values[2]);
    }

    private static float[] requireFloatArray(JsonArray array, int size, String name, class_2960 modelId) throws IOException {
        // The length must match exactly, so a three-entry uv or a two-entry vector fails here.
        if (array == null || array.size() != size) {
            throw new IOException("Expected " + size + " values for " + name + " in " + modelId);
        }
        float[] result = new float[size];
        for (int i = 0; i < size; i++) {
            result[i] = array.get(i).getAsFloat();
        }
        return result;
    }

    private static class_2350 parseDirection(String name, class_2960 modelId) throws IOException {
        try {
            // Enum constants carry intermediary names at run time, so match the serialized name.
            for (class_2350 direction : class_2350.values()) {
                if (direction.method_15434().equals(name.toLowerCase(Locale.ROOT))) return direction;
            }
            // Throwing here sends the not-found case through the same IOException path as any
            // other lookup failure.
            throw new IllegalArgumentException(name);
        } catch (IllegalArgumentException exception) {
            throw new IOException("Unknown face direction '" + name + "' in " + modelId, exception);
        }
    }

    private static float number(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsFloat() : 0f;
    }

    /**
     * Coordinates are in 0–16 model units, and some faces mirror by subtracting from 16. For
     * field_11043, from (2,0,2) to (14,8,14) gives {2, 8, 14, 16}, while for field_11036 from
     * (0,0,0) to (16,8,16) gives {0, 0, 16, 16}.
     */
    private static float[] defaultUv(class_2350 direction, Vec3 from, Vec3 to) {
        return switch (direction) {
            case field_11033 -> new float[]{from.x(), 16f - to.z(), to.x(), 16f - from.z()};
            case field_11036 -> new float[]{from.x(), from.z(), to.x(), to.z()};
            case field_11043 -> new float[]{16f - to.x(), 16f - to.y(), 16f - from.x(), 16f - from.y()};
            case field_11035 -> new float[]{from.x(), 16f - to.y(), to.x(), 16f - from.y()};
            case field_11039 -> new float[]{from.z(), 16f - to.y(), to.z(), 16f - from.y()};
            case field_11034 -> new float[]{16f - to.z(), 16f - to.y(), 16f - from.z(), 16f - from.y()};
        };
    }

    @FunctionalInterface
    public interface ResourceReader {
        /**
         * Receives the root id as the caller passed it, and parent ids already carrying their
         * prefix and .json suffix from resolveParentResource.
         */
        JsonObject read(class_2960 id) throws IOException;
    }

    public record Resolved(
        class_2960 id,
        class_2960 parent,
        Map<String, String> textures,
        List<Element> elements,
        boolean ambientOcclusion
    ) {
        private static final Resolved EMPTY = new Resolved(null, null, Map.of(), List.of(), true);

        /**
         * Values without # come back unchanged. With textures {all: #side, side: block/stone},
         * #all resolves to block/stone.
         */
        public String resolveTexture(String value) throws IOException {
            return resolveTexture(value, new HashSet<>());
        }

        private String resolveTexture(String value, Set<String> visiting) throws IOException {
            if (!value.startsWith("#")) return value;
            String key = value.substring(1);
            // The per-call set stops alias loops such as a to #b and b to #a.
            if (!visiting.add(key)) throw new IOException("Cyclic texture alias #" + key + " in " + id);
            String target = textures.get(key);
            if (target == null) throw new IOException("Unresolved texture #" + key + " in " + id);
            return resolveTexture(target, visiting);
        }

        /**
         * Sums the face entries of all elements, which is at most six per element.
         */
        public int faceCount() {
            return elements.stream().mapToInt(element -> element.faces().size()).sum();
        }
    }

    public record Vec3(float x, float y, float z) {
        public Vector3f vector() {
            return new Vector3f(x, y, z);
        }
    }

    public record Rotation(float x, float y, float z, Vec3 origin, boolean rescale) {
        public static final Rotation NONE = new Rotation(0f, 0f, 0f, new Vec3(8f, 8f, 8f), false);

        public Vector3f apply(Vector3f point) {
            return ModelSpaceTransform.applyElementTransform(
                point,
                x,
                y,
                z,
                origin.x(),
                origin.y(),
                origin.z(),
                rescale
            );
        }
    }

    public record Face(float[] uv, String texture, int rotation, class_2350 cullFace, int tintIndex) {
    }

    /**
     * One cuboid with its rotation and faces keyed by direction, where the faces map is the
     * immutable copy made during parsing.
     */
    public record Element(
        Vec3 from,
        Vec3 to,
        Rotation rotation,
        Map<class_2350, Face> faces,
        boolean shade,
        int lightEmission
    ) {
    }
}
