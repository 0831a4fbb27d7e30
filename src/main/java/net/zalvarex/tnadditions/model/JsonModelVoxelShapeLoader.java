/*
 * Builds per-facing class_265 shapes from a block model's elements, which are resolved through
 * JsonModelDocument using readJson to load JSON from the classpath. Each element becomes one
 * axis-aligned Box through transformedBounds. Four derivations exist: merged exact boxes
 * (readShape), one-unit Y slices split into XZ-connected pieces (readSegmented), four-unit Y
 * slices each reduced to one enclosing box (readCoarse), and a single enclosing box (readOutline);
 * the coarse outline is derived from the coarse result. Every variant rotates its boxes by base
 * yaw plus facing yaw and folds them into one shape per facing. Results are cached per Key under
 * the class lock, and the lazy variants defer that load until the first lookup.
 */
package net.zalvarex.tnadditions.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2960;

import org.joml.Vector3f;

/**
 * Generates a hitbox directly from the renderable geometry of a model.
 *
 * <p>Each element of a Minecraft model is rotated only by its own {@code rotation} block,
 * producing an axis-aligned box. The boxes are rotated per horizontal facing around the block's
 * Y axis, merged where adjacent, and cached per model and base yaw.</p>
 */
public final class JsonModelVoxelShapeLoader {
    /**
     * Caches keyed by model id and normalized yaw; plain HashMaps that are only touched inside
     * static synchronized methods, and nothing in this class removes entries, so each model/yaw
     * pair is derived once per run.
     */
    private static final Map<Key, Map<class_2350, class_265>> CACHE = new HashMap<>();
    private static final Map<Key, Map<class_2350, class_265>> SEGMENTED_CACHE = new HashMap<>();
    private static final Map<Key, Map<class_2350, class_265>> COARSE_CACHE = new HashMap<>();
    private static final Map<Key, Map<class_2350, class_265>> COARSE_OUTLINE_CACHE = new HashMap<>();
    private static final Map<Key, Map<class_2350, class_265>> OUTLINE_CACHE = new HashMap<>();

    private JsonModelVoxelShapeLoader() {
    }

    /**
     * The yaw is normalized with floorMod before keying, so -90 and 270 share one entry;
     * derivation failures surface as IllegalStateException and leave no cache entry behind.
     */
    public static synchronized Map<class_2350, class_265> loadDirectional(class_2960 modelId, int baseYaw) {
        Key key = new Key(modelId, Math.floorMod(baseYaw, 360));
        return CACHE.computeIfAbsent(key, ignored -> readShape(modelId, key.baseYaw()));
    }

    /**
     * Returns immediately without reading the model; the resource is resolved on the first get or
     * entrySet call, so a missing or broken model fails at that point rather than here.
     */
    public static Map<class_2350, class_265> lazyDirectional(class_2960 modelId, int baseYaw) {
        return new LazyDirectionalMap(() -> loadDirectional(modelId, baseYaw));
    }

    public static synchronized Map<class_2350, class_265> loadDirectionalSegmented(class_2960 modelId, int baseYaw) {
        Key key = new Key(modelId, Math.floorMod(baseYaw, 360));
        return SEGMENTED_CACHE.computeIfAbsent(key, ignored -> readSegmented(modelId, key.baseYaw()));
    }

    public static Map<class_2350, class_265> lazyDirectionalSegmented(class_2960 modelId, int baseYaw) {
        return new LazyDirectionalMap(() -> loadDirectionalSegmented(modelId, baseYaw));
    }

    public static synchronized Map<class_2350, class_265> loadDirectionalCoarse(class_2960 modelId, int baseYaw) {
        Key key = new Key(modelId, Math.floorMod(baseYaw, 360));
        return COARSE_CACHE.computeIfAbsent(key, ignored -> readCoarse(modelId, key.baseYaw()));
    }

    public static Map<class_2350, class_265> lazyDirectionalCoarse(class_2960 modelId, int baseYaw) {
        return new LazyDirectionalMap(() -> loadDirectionalCoarse(modelId, baseYaw));
    }

    public static Map<class_2350, class_265> lazyDirectionalCoarseOutline(class_2960 modelId, int baseYaw) {
        return new LazyDirectionalMap(() -> loadDirectionalCoarseOutline(modelId, baseYaw));
    }

    /**
     * Builds on the coarse result: the nested loadDirectionalCoarse call re-enters the same class
     * lock and fills COARSE_CACHE if needed, then each shape is passed through method_1097 and the
     * map is copied immutably.
     */
    public static synchronized Map<class_2350, class_265> loadDirectionalCoarseOutline(class_2960 modelId, int baseYaw) {
        Key key = new Key(modelId, Math.floorMod(baseYaw, 360));
        return COARSE_OUTLINE_CACHE.computeIfAbsent(key, ignored -> {
            Map<class_2350, class_265> outlines = new EnumMap<>(class_2350.class);
            loadDirectionalCoarse(modelId, baseYaw).forEach((direction, shape) -> outlines.put(direction, shape.method_1097()));
            return Map.copyOf(outlines);
        });
    }

    public static Map<class_2350, class_265> lazyDirectionalOutline(class_2960 modelId, int baseYaw) {
        return new LazyDirectionalMap(() -> loadDirectionalOutline(modelId, baseYaw));
    }

    public static synchronized Map<class_2350, class_265> loadDirectionalOutline(class_2960 modelId, int baseYaw) {
        Key key = new Key(modelId, Math.floorMod(baseYaw, 360));
        return OUTLINE_CACHE.computeIfAbsent(key, ignored -> readOutline(modelId, key.baseYaw()));
    }

    /**
     * Collapses the whole model into one enclosing box, so gaps between elements are filled in the
     * outline.
     */
    private static Map<class_2350, class_265> readOutline(class_2960 modelId, int baseYaw) {
        JsonModelDocument.Resolved model;
        try {
            model = JsonModelDocument.resolve(modelId, JsonModelVoxelShapeLoader::readJson);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to derive outline from model " + modelId, exception);
        }
        Box bounds = null;
        for (JsonModelDocument.Element element : model.elements()) {
            Box box = transformedBounds(element);
            // Elements that are flat or inverted on any axis add no volume and are skipped; a
            // model made only of such planes ends in the exception below.
            if (box.maxX() <= box.minX() || box.maxY() <= box.minY() || box.maxZ() <= box.minZ()) {
                continue;
            }
            bounds = bounds == null ? box : bounds.enclosing(box);
        }
        if (bounds == null) {
            throw new IllegalStateException("Model has no outline elements: " + modelId);
        }
        Map<class_2350, class_265> outlines = new EnumMap<>(class_2350.class);
        // The same unrotated bounds are rotated separately per facing, so no rounding accumulates
        // between facings.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            Box rotated = bounds.rotateBlockstateY(baseYaw + directionYaw(direction));
            outlines.put(direction, class_2248.method_9541(
                    rotated.minX(), rotated.minY(), rotated.minZ(),
                    rotated.maxX(), rotated.maxY(), rotated.maxZ()));
        }
        return Map.copyOf(outlines);
    }

    /**
     * Cuts every element into Y bands four units tall and keeps one enclosing box per band, giving
     * at most one box per band regardless of element count.
     */
    private static Map<class_2350, class_265> readCoarse(class_2960 modelId, int baseYaw) {
        JsonModelDocument.Resolved model;
        try {
            model = JsonModelDocument.resolve(modelId, JsonModelVoxelShapeLoader::readJson);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to derive coarse hitbox from model " + modelId, exception);
        }
        Map<Integer, Box> slices = new TreeMap<>();
        for (JsonModelDocument.Element element : model.elements()) {
            Box box = transformedBounds(element);
            if (box.maxX() <= box.minX() || box.maxY() <= box.minY() || box.maxZ() <= box.minZ()) {
                continue;
            }
            // Example: an element spanning Y 2 to 9 gives first = floor(0.5) = 0 and last =
            // ceil(2.25) - 1 = 2, producing clipped pieces [2,4], [4,8] and [8,9] in bands 0, 1
            // and 2.
            int first = (int) Math.floor(box.minY() / 4F);
            int last = (int) Math.ceil(box.maxY() / 4F) - 1;
            for (int slice = first; slice <= last; slice++) {
                float minY = Math.max(box.minY(), slice * 4F);
                float maxY = Math.min(box.maxY(), (slice + 1) * 4F);
                // Guards against pieces of zero height, for example when an edge lands exactly on
                // a band boundary.
                if (maxY <= minY) {
                    continue;
                }
                Box clipped = new Box(box.minX(), minY, box.minZ(), box.maxX(), maxY, box.maxZ());
                // Pieces falling in the same band are combined with enclosing, so two separated
                // posts in one band become one box spanning both.
                slices.merge(slice, clipped, Box::enclosing);
            }
        }
        if (slices.isEmpty()) {
            throw new IllegalStateException("Model has no coarse hitbox elements: " + modelId);
        }
        Map<class_2350, class_265> shapes = new EnumMap<>(class_2350.class);
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_265 shape = class_259.method_1073();
            int yaw = baseYaw + directionYaw(direction);
            for (Box box : slices.values()) {
                Box rotated = box.rotateBlockstateY(yaw);
                shape = class_259.method_1084(shape, class_2248.method_9541(
                        rotated.minX(), rotated.minY(), rotated.minZ(),
                        rotated.maxX(), rotated.maxY(), rotated.maxZ()));
            }
            shapes.put(direction, shape);
        }
        return Map.copyOf(shapes);
    }

    /**
     * Like readCoarse but with one-unit bands, and each band keeps separate boxes for pieces that
     * do not touch in XZ, so separated parts stay apart while small steps remain visible.
     */
    private static Map<class_2350, class_265> readSegmented(class_2960 modelId, int baseYaw) {
        JsonModelDocument.Resolved model;
        try {
            model = JsonModelDocument.resolve(modelId, JsonModelVoxelShapeLoader::readJson);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to derive segmented hitbox from model " + modelId, exception);
        }

        Map<Integer, List<Box>> slices = new TreeMap<>();
        for (JsonModelDocument.Element element : model.elements()) {
            Box box = transformedBounds(element);
            if (box.maxX() <= box.minX() || box.maxY() <= box.minY() || box.maxZ() <= box.minZ()) {
                continue;
            }
            // Example: minY 0.5 and maxY 2 gives first 0 and last 1, producing pieces [0.5,1] and
            // [1,2].
            int first = (int) Math.floor(box.minY());
            int last = (int) Math.ceil(box.maxY()) - 1;
            for (int slice = first; slice <= last; slice++) {
                float minY = Math.max(box.minY(), slice);
                float maxY = Math.min(box.maxY(), slice + 1F);
                if (maxY <= minY) {
                    continue;
                }
                slices.computeIfAbsent(slice, ignored -> new ArrayList<>())
                        .add(new Box(box.minX(), minY, box.minZ(), box.maxX(), maxY, box.maxZ()));
            }
        }
        if (slices.isEmpty()) {
            throw new IllegalStateException("Model has no segmented hitbox elements: " + modelId);
        }

        List<Box> components = new ArrayList<>();
        for (List<Box> slice : slices.values()) {
            components.addAll(connectedXZComponents(slice));
        }
        // Bands are joined back vertically: stacked components with the same XZ footprint that
        // touch in Y become one taller box, which keeps the folded shape from holding one box per
        // unit of height.
        components = mergeAlong(components, Axis.Y);

        Map<class_2350, class_265> shapes = new EnumMap<>(class_2350.class);
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_265 shape = class_259.method_1073();
            int yaw = baseYaw + directionYaw(direction);
            for (Box component : components) {
                Box rotated = component.rotateBlockstateY(yaw);
                shape = class_259.method_1084(shape, class_2248.method_9541(
                        rotated.minX(), rotated.minY(), rotated.minZ(),
                        rotated.maxX(), rotated.maxY(), rotated.maxZ()));
            }
            shapes.put(direction, shape);
        }
        return Map.copyOf(shapes);
    }

    /**
     * Groups boxes whose XZ rectangles overlap or touch within EPSILON using union-find;
     * connectivity is transitive, so A touching B and B touching C puts all three into one group
     * even if A and C are apart. Each group is replaced by its enclosing box. The pairwise check
     * is quadratic in the band's box count.
     */
    private static List<Box> connectedXZComponents(List<Box> boxes) {
        int[] parent = new int[boxes.size()];
        for (int index = 0; index < parent.length; index++) {
            parent[index] = index;
        }
        for (int first = 0; first < boxes.size(); first++) {
            for (int second = first + 1; second < boxes.size(); second++) {
                if (boxes.get(first).touchesXZ(boxes.get(second))) {
                    union(parent, first, second);
                }
            }
        }

        Map<Integer, Box> components = new HashMap<>();
        for (int index = 0; index < boxes.size(); index++) {
            int root = find(parent, index);
            components.merge(root, boxes.get(index), Box::enclosing);
        }
        return List.copyOf(components.values());
    }

    /**
     * Returns the root of the set containing value and halves the path along the way by pointing
     * each visited node at its grandparent, keeping later lookups short.
     */
    private static int find(int[] parent, int value) {
        while (parent[value] != value) {
            parent[value] = parent[parent[value]];
            value = parent[value];
        }
        return value;
    }

    /**
     * Attaches the second root under the first; calling it with two members of the same set
     * changes nothing.
     */
    private static void union(int[] parent, int first, int second) {
        int firstRoot = find(parent, first);
        int secondRoot = find(parent, second);
        if (firstRoot != secondRoot) {
            parent[secondRoot] = firstRoot;
        }
    }

    private static Map<class_2350, class_265> readShape(class_2960 modelId, int baseYaw) {
        JsonModelDocument.Resolved model;
        try {
            model = JsonModelDocument.resolve(modelId, JsonModelVoxelShapeLoader::readJson);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to derive hitbox from model " + modelId, exception);
        }
        // Distinguishes a model with no elements at all from one whose elements are all flat; both
        // cases end in an IllegalStateException.
        if (model.elements().isEmpty()) {
            throw new IllegalStateException("Model contains no element geometry for hitbox: " + modelId);
        }

        List<Box> boxes = new ArrayList<>(model.elements().size());
        for (JsonModelDocument.Element element : model.elements()) {
            Box box = transformedBounds(element);
            if (box.maxX() > box.minX() && box.maxY() > box.minY() && box.maxZ() > box.minZ()) {
                boxes.add(box);
            }
        }
        if (boxes.isEmpty()) {
            throw new IllegalStateException("Model has no solid hitbox elements: " + modelId);
        }
        // Merging reduces how many boxes are folded into each facing's shape; the covered volume
        // is unchanged because only boxes with matching cross sections that touch or overlap are
        // joined.
        boxes = mergeAdjacent(boxes);

        Map<class_2350, class_265> shapes = new EnumMap<>(class_2350.class);
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            int yaw = baseYaw + directionYaw(direction);
            class_265 shape = class_259.method_1073();
            for (Box box : boxes) {
                Box rotated = box.rotateBlockstateY(yaw);
                shape = class_259.method_1084(shape, class_2248.method_9541(
                        rotated.minX(), rotated.minY(), rotated.minZ(),
                        rotated.maxX(), rotated.maxY(), rotated.maxZ()));
            }
            shapes.put(direction, shape);
        }
        return Map.copyOf(shapes);
    }

    /**
     * Repeats X, Y and Z passes until a full round removes no box, because a merge along one axis
     * can create matching cross sections for another. Example: four unit cubes in a 2x2 square in
     * X and Z merge into two boxes along X, and those then merge into one along Z.
     */
    private static List<Box> mergeAdjacent(List<Box> source) {
        List<Box> result = List.copyOf(source);
        while (true) {
            int previousSize = result.size();
            result = mergeAlong(result, Axis.X);
            result = mergeAlong(result, Axis.Y);
            result = mergeAlong(result, Axis.Z);
            if (result.size() >= previousSize) {
                return result;
            }
        }
    }

    /**
     * Single pass along one axis: boxes with an equal cross section perpendicular to the axis are
     * grouped, sorted by start position, and consecutive ones are joined while the gap is at most
     * EPSILON. Example along X: [0,4] and [4,8] become [0,8], whereas [0,4] and [5,8] stay
     * separate.
     */
    private static List<Box> mergeAlong(List<Box> source, Axis axis) {
        boolean[] grouped = new boolean[source.size()];
        List<Box> result = new ArrayList<>(source.size());
        for (int first = 0; first < source.size(); first++) {
            if (grouped[first]) {
                continue;
            }
            Box seed = source.get(first);
            List<Box> group = new ArrayList<>();
            // Starting at first puts the seed itself into the group, so the group is never empty
            // and getFirst below cannot fail.
            for (int candidate = first; candidate < source.size(); candidate++) {
                if (!grouped[candidate] && seed.hasSameCrossSection(source.get(candidate), axis)) {
                    grouped[candidate] = true;
                    group.add(source.get(candidate));
                }
            }
            group.sort(Comparator.comparingDouble(box -> box.min(axis)));

            Box merged = group.getFirst();
            for (int index = 1; index < group.size(); index++) {
                Box next = group.get(index);
                if (merged.max(axis) + Box.EPSILON >= next.min(axis)) {
                    merged = merged.mergeAlong(next, axis);
                } else {
                    result.add(merged);
                    merged = next;
                }
            }
            result.add(merged);
        }
        return result;
    }

    private enum Axis {
        X,
        Y,
        Z
    }

    /**
     * Runs all eight corners of the element's from/to cuboid through the element's rotation and
     * keeps their min and max, so a rotated element is covered by a possibly larger axis-aligned
     * box rather than its exact slanted volume.
     */
    private static Box transformedBounds(JsonModelDocument.Element element) {
        JsonModelDocument.Vec3 from = element.from();
        JsonModelDocument.Vec3 to = element.to();
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;

        for (float x : new float[]{from.x(), to.x()}) {
            for (float y : new float[]{from.y(), to.y()}) {
                for (float z : new float[]{from.z(), to.z()}) {
                    Vector3f point = element.rotation().apply(new Vector3f(x, y, z));
                    minX = Math.min(minX, point.x);
                    minY = Math.min(minY, point.y);
                    minZ = Math.min(minZ, point.z);
                    maxX = Math.max(maxX, point.x);
                    maxY = Math.max(maxY, point.y);
                    maxZ = Math.max(maxZ, point.z);
                }
            }
        }
        return new Box(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Quarter-turn offset added to the base yaw per facing; any value not listed, including
     * field_11043, falls to 0.
     */
    private static int directionYaw(class_2350 direction) {
        return switch (direction) {
            case field_11034 -> 90;
            case field_11035 -> 180;
            case field_11039 -> 270;
            default -> 0;
        };
    }

    /**
     * Loads the file from the jar at /assets/ followed by the id's method_12836 and method_12832
     * values; this reads the classpath only, not resource packs.
     */
    private static JsonObject readJson(class_2960 resource) throws IOException {
        String path = "/assets/" + resource.method_12836() + "/" + resource.method_12832();
        try (InputStream stream = JsonModelVoxelShapeLoader.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IOException("Missing classpath resource " + path);
            }
            // Parse failures, including JSON whose root is not an object, are rethrown as
            // IOException naming the model, which the read methods turn into
            // IllegalStateException.
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception exception) {
                throw new IOException("Invalid model JSON " + resource + ": " + exception.getMessage(), exception);
            }
        }
    }

    /**
     * Cache key; the yaw in it is always normalized into 0 to 359 by the load methods before
     * construction.
     */
    private record Key(class_2960 modelId, int baseYaw) {
    }

    /**
     * Axis-aligned box in model coordinates, min corner first; the load paths only keep boxes with
     * positive size on every axis.
     */
    private record Box(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        /**
         * Tolerance for float noise from rotation: coordinates within this distance count as
         * equal, touching or adjacent.
         */
        private static final float EPSILON = 1e-5F;

        private boolean hasSameCrossSection(Box other, Axis axis) {
            return switch (axis) {
                case X -> same(minY, other.minY) && same(maxY, other.maxY)
                        && same(minZ, other.minZ) && same(maxZ, other.maxZ);
                case Y -> same(minX, other.minX) && same(maxX, other.maxX)
                        && same(minZ, other.minZ) && same(maxZ, other.maxZ);
                case Z -> same(minX, other.minX) && same(maxX, other.maxX)
                        && same(minY, other.minY) && same(maxY, other.maxY);
            };
        }

        private float min(Axis axis) {
            return switch (axis) {
                case X -> minX;
                case Y -> minY;
                case Z -> minZ;
            };
        }

        private float max(Axis axis) {
            return switch (axis) {
                case X -> maxX;
                case Y -> maxY;
                case Z -> maxZ;
            };
        }

        /**
         * Keeps this box's cross section and only extends the span along the axis, so it is meant
         * for boxes already matched by hasSameCrossSection.
         */
        private Box mergeAlong(Box other, Axis axis) {
            return switch (axis) {
                case X -> new Box(Math.min(minX, other.minX), minY, minZ, Math.max(maxX, other.maxX), maxY, maxZ);
                case Y -> new Box(minX, Math.min(minY, other.minY), minZ, maxX, Math.max(maxY, other.maxY), maxZ);
                case Z -> new Box(minX, minY, Math.min(minZ, other.minZ), maxX, maxY, Math.max(maxZ, other.maxZ));
            };
        }

        private static boolean same(float first, float second) {
            return Math.abs(first - second) <= EPSILON;
        }

        /**
         * True when the XZ rectangles overlap or share an edge or corner within EPSILON; Y is
         * ignored because callers compare boxes from the same band.
         */
        private boolean touchesXZ(Box other) {
            return overlaps(minX, maxX, other.minX, other.maxX)
                    && overlaps(minZ, maxZ, other.minZ, other.maxZ);
        }

        private static boolean overlaps(float firstMin, float firstMax, float secondMin, float secondMax) {
            return firstMax + EPSILON >= secondMin && secondMax + EPSILON >= firstMin;
        }

        private Box enclosing(Box other) {
            return new Box(
                    Math.min(minX, other.minX),
                    Math.min(minY, other.minY),
                    Math.min(minZ, other.minZ),
                    Math.max(maxX, other.maxX),
                    Math.max(maxY, other.maxY),
                    Math.max(maxZ, other.maxZ)
            );
        }

        /**
         * Rotates only the four XZ corners at height zero and rebuilds bounds from them, so the Y
         * extent passes through unchanged.
         */
        private Box rotateBlockstateY(float degrees) {
            float rotatedMinX = Float.POSITIVE_INFINITY;
            float rotatedMinZ = Float.POSITIVE_INFINITY;
            float rotatedMaxX = Float.NEGATIVE_INFINITY;
            float rotatedMaxZ = Float.NEGATIVE_INFINITY;

            for (float x : new float[]{minX, maxX}) {
                for (float z : new float[]{minZ, maxZ}) {
                    Vector3f point = ModelSpaceTransform.rotateBlockstateY(new Vector3f(x, 0F, z), degrees);
                    rotatedMinX = Math.min(rotatedMinX, point.x);
                    rotatedMinZ = Math.min(rotatedMinZ, point.z);
                    rotatedMaxX = Math.max(rotatedMaxX, point.x);
                    rotatedMaxZ = Math.max(rotatedMaxZ, point.z);
                }
            }
            return new Box(rotatedMinX, minY, rotatedMinZ, rotatedMaxX, maxY, rotatedMaxZ);
        }
    }

    /**
     * Map whose content is computed on first access; AbstractMap derives its other read methods
     * from entrySet, so every lookup goes through delegate().
     */
    private static final class LazyDirectionalMap extends AbstractMap<class_2350, class_265> {
        private Supplier<Map<class_2350, class_265>> supplier;
        /**
         * Volatile so the unsynchronized first check in delegate() sees a fully built map
         * published by another thread.
         */
        private volatile Map<class_2350, class_265> delegate;

        private LazyDirectionalMap(Supplier<Map<class_2350, class_265>> supplier) {
            this.supplier = supplier;
        }

        /**
         * Double-checked initialization: once set, the delegate is returned without locking, and
         * the supplier is dropped so its captured arguments can be released. If the supplier
         * throws, delegate stays null and the supplier is kept, so the next access tries again.
         */
        private Map<class_2350, class_265> delegate() {
            Map<class_2350, class_265> result = delegate;
            if (result != null) {
                return result;
            }
            synchronized (this) {
                if (delegate == null) {
                    delegate = supplier.get();
                    supplier = null;
                }
                return delegate;
            }
        }

        @Override
        public class_265 get(Object key) {
            return delegate().get(key);
        }

        @Override
        public Set<Entry<class_2350, class_265>> entrySet() {
            return delegate().entrySet();
        }
    }
}
