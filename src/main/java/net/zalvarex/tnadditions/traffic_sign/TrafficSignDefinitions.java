/*
 * Loads the sign catalog JSON resource once, when the class initialises, into unmodifiable
 * records: forms, each with texture slots made of quads, and textures. Callers then share that
 * single Catalog. Parsing walks forms, then slots, then quads, flattening nested vertex and UV
 * rows into float arrays. Each slot's quads are then narrowed to the ones that carry the image. A
 * missing resource, a malformed entry or a slot with no usable surface is rethrown as
 * IllegalStateException, so a bad catalog fails class initialisation rather than producing a
 * partial catalog.
 */
package net.zalvarex.tnadditions.traffic_sign;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

/** Traffic-sign forms and textures loaded from the generated catalog resource. */
public final class TrafficSignDefinitions {
    /**
     * Built in the static initialiser, so a failure in load() surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    private static final Catalog CATALOG = load();

    /**
     * vertices holds flat x,y,z triples and uv holds flat u,v pairs; area reads the first three
     * vertices and uvArea the first four UV pairs, so each quad needs at least that many.
     */
    public record Quad(float[] vertices, float[] uv) {}

    public record Slot(String key, String category, List<Quad> quads) {}

    /**
     * diagonal is false when the catalog entry omits it, and baseFormId equals id when the entry
     * has no base_form.
     */
    public record Form(String id, String display, class_2960 modelResource, List<Slot> slots,
                       boolean diagonal, String baseFormId) {}

    public record Texture(String key, String category, String label, class_2960 resource) {}

    public record Catalog(List<Form> forms, List<Texture> textures) {
        /** Resolves a runtime form id to its catalog record, or {@code null} if unknown. */
        public Form form(String id) {
            // Linear scan that returns the first match, so a duplicated id resolves to its
            // earliest form.
            return forms.stream().filter(form -> form.id().equals(id)).findFirst().orElse(null);
        }
    }

    public static Catalog catalog() {
        return CATALOG;
    }

    /** The catalog's form list. */
    public static List<Form> forms() {
        return CATALOG.forms();
    }

    private static Catalog load() {
        String path = "/assets/terranexus/traffic_signs/catalog.json";
        // The leading slash resolves the path from the classpath root rather than from this
        // class's package.
        try (InputStream input = TrafficSignDefinitions.class.getResourceAsStream(path)) {
            if (input == null) throw new IllegalStateException("Missing generated traffic-sign catalog " + path);
            // The root must be a JSON object holding "forms" and "textures" arrays; a missing key
            // yields null and throws, which the catch below wraps.
            JsonObject root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Form> forms = new ArrayList<>();
            for (JsonElement value : root.getAsJsonArray("forms")) {
                JsonObject form = value.getAsJsonObject();
                String formId = form.get("id").getAsString();
                List<Slot> slots = new ArrayList<>();
                for (JsonElement slotValue : form.getAsJsonArray("slots")) {
                    JsonObject slot = slotValue.getAsJsonObject();
                    String slotKey = slot.get("key").getAsString();
                    List<Quad> quads = new ArrayList<>();
                    for (JsonElement quadValue : slot.getAsJsonArray("quads")) {
                        JsonObject quad = quadValue.getAsJsonObject();
                        quads.add(new Quad(
                            flatten(quad.getAsJsonArray("vertices"), 3),
                            flatten(quad.getAsJsonArray("uv"), 2)));
                    }
                    // Only the image-bearing quads from imageSurfaceQuads are stored on the slot;
                    // the rest are dropped here.
                    slots.add(new Slot(slotKey, slot.get("category").getAsString(),
                        imageSurfaceQuads(formId, slotKey, quads)));
                }
                boolean diagonal = form.has("diagonal") && form.get("diagonal").getAsBoolean();
                String baseFormId = form.has("base_form") ? form.get("base_form").getAsString() : formId;
                forms.add(new Form(formId, form.get("display").getAsString(),
                    class_2960.method_60654(form.get("model").getAsString()), List.copyOf(slots), diagonal, baseFormId));
            }
            List<Texture> textures = new ArrayList<>();
            for (JsonElement value : root.getAsJsonArray("textures")) {
                JsonObject texture = value.getAsJsonObject();
                textures.add(new Texture(texture.get("key").getAsString(),
                    texture.get("category").getAsString(), texture.get("label").getAsString(),
                    class_2960.method_60654(texture.get("resource").getAsString())));
            }
            return new Catalog(List.copyOf(forms), List.copyOf(textures));
        } catch (Exception exception) {
            throw new IllegalStateException("Invalid generated traffic-sign catalog: " + exception.getMessage(), exception);
        }
    }

    private static float[] flatten(JsonArray outer, int width) {
        // Sized as rows times width, for example 4 vertex rows of width 3 give 12 floats; each row
        // is expected to hold exactly width numbers.
        float[] result = new float[outer.size() * width];
        int index = 0;
        for (JsonElement row : outer) {
            for (JsonElement number : row.getAsJsonArray()) result[index++] = number.getAsFloat();
        }
        return result;
    }

    /**
     * Selects the drawable image side(s) by UV mapping: degenerate quads are dropped and only quads
     * with at least half of the largest UV area are kept, so small edge quads are ignored while
     * image tiles on both sides are retained.
     */
    private static List<Quad> imageSurfaceQuads(String formId, String slotKey, List<Quad> quads) {
        // Largest UV area among quads with non-degenerate geometry, or 0 when there are none.
        double largestUv = quads.stream()
            .filter(quad -> area(quad) > 0.00000001)
            .mapToDouble(TrafficSignDefinitions::uvArea)
            .max()
            .orElse(0);
        List<Quad> surfaces = quads.stream()
            .filter(quad -> area(quad) > 0.00000001)
            .filter(quad -> uvArea(quad) >= largestUv * 0.5)
            .toList();
        // Reached when the slot has no quads or every quad is geometrically degenerate.
        if (surfaces.isEmpty()) throw new IllegalStateException(formId + " slot " + slotKey + " has no usable image surface");
        return surfaces;
    }

    private static double area(Quad quad) {
        float[] point = quad.vertices();
        // Edges from vertex 0 to vertices 1 and 2; the cross product's length is the parallelogram
        // area. For (0,0,0), (1,0,0), (0,1,0) it gives (0,0,1), so the result is 1.
        double ax = point[3] - point[0], ay = point[4] - point[1], az = point[5] - point[2];
        double bx = point[6] - point[0], by = point[7] - point[1], bz = point[8] - point[2];
        double crossX = ay * bz - az * by, crossY = az * bx - ax * bz, crossZ = ax * by - ay * bx;
        return Math.sqrt(crossX * crossX + crossY * crossY + crossZ * crossZ);
    }

    private static double uvArea(Quad quad) {
        float[] uv = quad.uv();
        double area = 0;
        // Shoelace sum over the four UV corners in order. For the unit square
        // (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1, 0. That sums to 2, so the result is 1.0.
        // Math.abs makes the winding direction irrelevant.
        for (int index = 0; index < 4; index++) {
            int next = (index + 1) % 4;
            area += uv[index * 2] * uv[next * 2 + 1] - uv[next * 2] * uv[index * 2 + 1];
        }
        return Math.abs(area) * 0.5;
    }

    private TrafficSignDefinitions() {}
}
