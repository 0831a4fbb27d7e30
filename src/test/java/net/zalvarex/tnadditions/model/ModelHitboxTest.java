/*
 * Checks JsonModelVoxelShapeLoader and JsonModelDocument against fixed model JSON. The first test
 * loads models from resources and compares each facing's shape across the plain, segmented, coarse
 * and outline variants and several yaw offsets. boxes flattens each shape into sorted sixteenth
 * coordinates for that comparison. The second test feeds JsonModelDocument.resolve an in-memory
 * ResourceReader backed by a map. It covers relative and absolute parents, texture references and
 * element rotations, plus the IOException messages for cycles, missing parents, paths leaving the
 * namespace and invalid rotations.
 */
package net.zalvarex.tnadditions.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Hitboxes from model JSON with parents, element rotations and per-facing yaw. */
class ModelHitboxTest {
    /**
     * The identifiers carry the full models/... .json path, not a short model name.
     */
    private static final class_2960 LAMP = class_2960.method_60655("tnadditions", "models/test/lamp.json");
    private static final class_2960 BAR = class_2960.method_60655("tnadditions", "models/test/bar.json");

    @Test
    void loaderTurnsModelsIntoShapesPerFacing() {
        net.fabricmc.loader.api.FabricLoader.launch();
        // The lamp inherits post, arm (north) and head from its parent; quarter turns move them clockwise.
        Map<class_2350, class_265> lamp = JsonModelVoxelShapeLoader.loadDirectional(LAMP, 0);
        // North has the arm 6,12,0 to 10,14,3, the post 7,0,7 to 9,16,9 and the head 7,14,0 to
        // 9,16,7.
        assertEquals("6,12,0,10,14,3 7,0,7,9,16,9 7,14,0,9,16,7", boxes(lamp.get(class_2350.field_11043)));
        // A clockwise quarter turn maps x,z to 16-z,x: the arm's x 6..10, z 0..3 becomes x 13..16,
        // z 6..10, and the head's z 0..7 becomes x 9..16, while the centred post stays; "13,..."
        // sorts before "7,..." as text.
        assertEquals("13,12,6,16,14,10 7,0,7,9,16,9 9,14,7,16,16,9", boxes(lamp.get(class_2350.field_11034)));
        // -270 is the same quarter turn as +90, so its north shape equals east at offset 0.
        assertEquals(boxes(lamp.get(class_2350.field_11034)),
                boxes(JsonModelVoxelShapeLoader.loadDirectional(LAMP, -270).get(class_2350.field_11043)));
        // Segmented: touching parts of a 1/16 band join, the free-hanging head stays apart.
        assertEquals("6,12,0,10,14,3 7,0,7,9,14,9 7,14,0,9,16,9",
                boxes(JsonModelVoxelShapeLoader.loadDirectionalSegmented(LAMP, 0).get(class_2350.field_11043)));
        // Coarse merges all of the 12..16 band into one box 6,12,0 to 10,16,9 and cuts the post
        // below into 4-high boxes.
        assertEquals("6,12,0,10,16,9 7,0,7,9,4,9 7,4,7,9,8,9 7,8,7,9,12,9",
                boxes(JsonModelVoxelShapeLoader.lazyDirectionalCoarse(LAMP, 0).get(class_2350.field_11043)));
        // The coarse outline for west keeps the top band as one box, turned to x 0..9, z 6..10,
        // but joins the post below into one 0..12 box.
        assertEquals("0,12,6,9,16,10 7,0,7,9,12,9",
                boxes(JsonModelVoxelShapeLoader.loadDirectionalCoarseOutline(LAMP, 0).get(class_2350.field_11039)));
        // The outline is one bounding box; at offset 90, north's parts span x 7..16 and z 6..10.
        assertEquals("7,0,6,16,16,10", boxes(JsonModelVoxelShapeLoader.lazyDirectionalOutline(LAMP, 90).get(class_2350.field_11043)));

        // A bar turned upright by its element rotation; its flat element adds nothing.
        assertEquals("7,0,7,9,16,9", boxes(JsonModelVoxelShapeLoader.loadDirectional(BAR, 0).get(class_2350.field_11035)));
        // A model with no box that counts fails instead of giving an empty shape.
        IllegalStateException flat = assertThrows(IllegalStateException.class, () -> JsonModelVoxelShapeLoader
                .loadDirectional(class_2960.method_60655("tnadditions", "models/test/flat.json"), 0));
        assertTrue(flat.getMessage().contains("no solid hitbox elements"), flat.getMessage());
    }

    @Test
    void documentResolvesParentsAndRotationsAndRejectsBadChains() throws IOException {
        Map<String, String> files = Map.of(
                "models/a.json", "{'parent':'t:b'}",
                "models/b.json", "{'parent':'t:models/a'}",
                "models/orphan.json", "{'parent':'t:gone'}",
                "models/base.json", "{'textures':{'all':'block/stone','side':'block/dirt'},'elements':[{'from':[0,7,7],'to':[16,9,9],"
                        + "'rotation':{'angle':90,'axis':'z','y':45}}]}",
                "models/sub/child.json", "{'parent':'../base','textures':{'side':'#all'},'ambientocclusion':false}",
                "models/empty.json", "{'parent':'./sub/child','elements':[]}",
                "models/turned.json", "{'elements':[{'from':[0,0,0],'to':[1,1,1],'rotation':{'y':45,'rescale':true}}]}",
                "models/escape.json", "{'parent':'../../x'}",
                "models/axis.json", "{'elements':[{'from':[0,0,0],'to':[1,1,1],'rotation':{'angle':22.5,'axis':'w'}}]}",
                "models/face.json", "{'elements':[{'from':[0,0,0],'to':[1,1,1],'faces':{'NORTH':{'texture':'#a','rotation':45}}}]}");
        // Only the path is looked up, so the namespace t is ignored, and a missing path becomes an
        // IOException like a failed read.
        JsonModelDocument.ResourceReader reader = id -> {
            String json = files.get(id.method_12832());
            if (json == null) throw new IOException("no file " + id);
            return JsonParser.parseString(json).getAsJsonObject();
        };

        JsonModelDocument.Resolved child = JsonModelDocument.resolve(id("sub/child"), reader);
        // "../base" from models/sub/ resolves to t:models/base.json.
        assertEquals(id("base"), child.parent());
        // "#side" finds "#all" in child, which child lacks, so base's "block/stone" is used;
        // base's own side of "block/dirt" is shadowed.
        assertEquals("block/stone", child.resolveTexture("#side"));
        assertEquals(false, child.ambientOcclusion());
        // angle/axis wins over the per-axis keys: the bar stands upright about the centre.
        JsonModelDocument.Element bar = child.elements().getFirst();
        // 90 degrees about z around 8,8,8 moves 16,8,8 to 8,16,8; a turn by the y 45 key would
        // have kept it at height 8.
        assertEquals(new Vector3f(8, 16, 8), round(bar.rotation().apply(new Vector3f(16, 8, 8))));
        // An explicit empty elements array replaces the elements inherited through child and base.
        assertTrue(JsonModelDocument.resolve(id("empty"), reader).elements().isEmpty());
        // rescale stretches a 45 degree turn so the face centre reaches the block corner.
        JsonModelDocument.Element turned = JsonModelDocument.resolve(id("turned"), reader).elements().getFirst();
        // Without rescale a 45 degree turn about y leaves the point about 5.66 off the centre on x
        // and z; rescale scales by √2 so both offsets reach 8, giving 16,8,0.
        assertEquals(new Vector3f(16, 8, 0), round(turned.rotation().apply(new Vector3f(16, 8, 8))));

        // a names t:b, read as t:models/b.json, whose parent t:models/a leads back; short and full
        // forms reach the same file, so the cycle is reported at a.
        assertFails(reader, "a", "Cyclic model parent reference at t:models/a.json");
        // 't:gone' is read as t:models/gone.json, which the map lacks.
        assertFails(reader, "orphan", "Failed to read model t:models/gone.json");
        // '../../x' from models/ climbs above the namespace root.
        assertFails(reader, "escape", "Parent escapes asset namespace");
        assertFails(reader, "axis", "Invalid rotation axis 'w'");
        // A face rotation of 45 is refused for not being a multiple of 90.
        assertFails(reader, "face", "multiple of 90");
    }

    private static void assertFails(JsonModelDocument.ResourceReader reader, String model, String message) {
        IOException error = assertThrows(IOException.class, () -> JsonModelDocument.resolve(id(model), reader));
        assertTrue(error.getMessage().contains(message), error.getMessage());
    }

    /**
     * Builds t:models/<path>.json, matching the map keys after the namespace is dropped.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("t", "models/" + path + ".json");
    }

    /**
     * Rounds each component to three decimals so float error from the rotation maths does not
     * break equality with whole numbers.
     */
    private static Vector3f round(Vector3f vector) {
        return new Vector3f(Math.round(vector.x * 1000) / 1000f, Math.round(vector.y * 1000) / 1000f, Math.round(vector.z * 1000) / 1000f);
    }

    /** The shape's boxes in sixteenths, sorted. */
    private static String boxes(class_265 shape) {
        List<String> boxes = new ArrayList<>();
        // Coordinates arrive in block units, so times 16 and rounded they are whole sixteenths,
        // e.g. 0.4375 gives 7.
        shape.method_1089((x1, y1, z1, x2, y2, z2) -> boxes.add(Math.round(x1 * 16) + "," + Math.round(y1 * 16) + ","
                + Math.round(z1 * 16) + "," + Math.round(x2 * 16) + "," + Math.round(y2 * 16) + "," + Math.round(z2 * 16)));
        // A null comparator sorts by natural String order, so the result does not depend on the
        // order the boxes are visited.
        boxes.sort(null);
        return String.join(" ", boxes);
    }
}
