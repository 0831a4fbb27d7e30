/*
 * Keeps an in-memory catalog of traffic-sign images: the bundled textures from
 * TrafficSignDefinitions plus PNG files that operators place in category folders under the config
 * directory. reload rebuilds the whole map and validates each file. Files whose size and
 * modification time are unchanged reuse their cached entries. The new map is then published in one
 * volatile write, so entry, contains and matches see either the old or the new catalog. reload is
 * synchronized and is the only caller of loadExternal, which reads and writes the cache.
 */
package net.zalvarex.tnadditions.traffic_sign;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/** Loads bundled and validated operator-provided traffic-sign textures. */
public final class TrafficSignCatalog {
    /**
     * Resolves to tnadditions/traffic_signs/textures inside the Fabric config directory. reload
     * creates it when absent.
     */
    public static final Path DIRECTORY = FabricLoader.getInstance().getConfigDir()
        .resolve("tnadditions").resolve("traffic_signs").resolve("textures");

    /**
     * A file's category is the first folder below DIRECTORY, so each name here is also a subfolder
     * that reload creates.
     */
    private static final Set<String> CATEGORIES = Set.of("warning", "yield", "round", "square", "rectangle", "town", "zone", "special", "stop", "supplementary");
    /**
     * The map is replaced wholesale and wrapped unmodifiable, never mutated, so lock-free readers
     * never see a half-built map.
     */
    private static volatile Map<String, Entry> entries = Map.of();
    /**
     * Keyed by normalized absolute path. Entries for files not found are pruned at the end of each
     * reload.
     */
    private static final Map<Path, CachedExternal> EXTERNAL_CACHE = new LinkedHashMap<>();

    /** PNG bytes are present only for operator-provided images. */
    public record Entry(String key, String category, String label, class_2960 resource, byte[] png, String digest) {
        public boolean external() {
            // Bundled entries have a null png and an empty digest.
            return png != null;
        }
    }

    private TrafficSignCatalog() {
    }

    private record CachedExternal(long size, long modified, Entry entry) {
    }

    public static synchronized int reload() {
        long started = System.nanoTime();
        // An array, so the forEach lambda can increment it.
        int[] cacheHits = {0};
        Set<Path> discovered = new HashSet<>();
        Map<String, Entry> loaded = new LinkedHashMap<>();
        // Bundled textures go in first, so LinkedHashMap order places them ahead of external
        // images.
        for (TrafficSignDefinitions.Texture texture : TrafficSignDefinitions.catalog().textures()) {
            loaded.put(texture.key(), new Entry(texture.key(), texture.category(), texture.label(), texture.resource(), null, ""));
        }
        try {
            createStructure();
            try (Stream<Path> paths = Files.walk(DIRECTORY)) {
                // Sorting by path string makes the load order stable. When two files produce the
                // same key, such as "Stop Sign.png" and "stop_sign.png" in one folder, the later
                // one replaces the earlier.
                paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .sorted(Comparator.comparing(Path::toString))
                    .forEach(path -> loadExternal(path, loaded, discovered, cacheHits));
            }
        } catch (IOException exception) {
            // On an I/O failure the bundled entries and whatever was read so far are still
            // published.
            TerraNexusAdditions.LOGGER.error("Could not reload traffic-sign textures from {}", DIRECTORY, exception);
        }
        // Cache entries for paths not seen in this walk are dropped, so deleted files do not
        // linger.
        EXTERNAL_CACHE.keySet().retainAll(discovered);
        entries = Collections.unmodifiableMap(loaded);
        long elapsedMillis = (System.nanoTime() - started) / 1_000_000L;
        // The external count is the total minus the bundled count.
        TerraNexusAdditions.LOGGER.info("Loaded {} traffic-sign images ({} bundled, {} external, {} cached) in {} ms",
            entries.size(), TrafficSignDefinitions.catalog().textures().size(), entries.size() - TrafficSignDefinitions.catalog().textures().size(),
            cacheHits[0], elapsedMillis);
        return entries.size();
    }

    public static List<Entry> entries() {
        // Returns an unmodifiable snapshot in load order.
        return List.copyOf(entries.values());
    }

    public static Entry entry(String key) {
        // Returns null for an unknown key.
        return entries.get(key);
    }

    public static boolean contains(String key) {
        // A null or blank key counts as present, so an empty selection always passes.
        return key == null || key.isBlank() || entries.containsKey(key);
    }

    public static boolean matches(String key, String category) {
        Entry entry = entries.get(key);
        // Returns false for an unknown key as well as for a category mismatch.
        return entry != null && entry.category().equals(category);
    }

    private static void createStructure() throws IOException {
        Files.createDirectories(DIRECTORY);
        for (String category : CATEGORIES) {
            Files.createDirectories(DIRECTORY.resolve(category));
        }
        // The README goes one level up, in traffic_signs. It is written only when absent, so an
        // edited copy is kept.
        Path readme = DIRECTORY.getParent().resolve("README.txt");
        if (!Files.exists(readme)) {
            Files.writeString(readme, """
                Eigene PNG-Schildtexturen in den passenden Unterordner legen.
                Kategorien: warning, yield, round, square, rectangle, town, zone, special, stop, supplementary.
                Anschliessend im Spiel /tnsign reload ausfuehren. Geloeschte Dateien werden dabei entfernt.
                """);
        }
    }

    private static void loadExternal(Path path, Map<String, Entry> target, Set<Path> discovered, int[] cacheHits) {
        try {
            Path normalized = path.toAbsolutePath().normalize();
            discovered.add(normalized);
            long size = Files.size(normalized);
            long modified = Files.getLastModifiedTime(normalized).toMillis();
            CachedExternal cached = EXTERNAL_CACHE.get(normalized);
            // A cache hit needs both the size and the modification time to match. The file is then
            // neither read nor hashed again.
            if (cached != null && cached.size() == size && cached.modified() == modified) {
                target.put(cached.entry().key(), cached.entry());
                cacheHits[0]++;
                return;
            }
            byte[] bytes = Files.readAllBytes(normalized);
            // Cheap checks before decoding: the length bounds and the four-byte PNG signature.
            if (bytes.length < 24 || bytes.length > TrafficSignPayloads.MAX_TEXTURE_BYTES || bytes[0] != (byte) 0x89 || bytes[1] != 'P' || bytes[2] != 'N' || bytes[3] != 'G') {
                TerraNexusAdditions.LOGGER.warn("Ignoring invalid or oversized traffic-sign PNG {}", path);
                return;
            }
            // Rejected files are never cached, so they are read again on every reload.
            if (!isValidPng(bytes)) {
                TerraNexusAdditions.LOGGER.warn("Ignoring undecodable or invalid-size traffic-sign PNG {}", path);
                return;
            }
            Path relative = DIRECTORY.relativize(path);
            // Files directly in DIRECTORY fall into "special". In nested folders only the first
            // folder counts, so warning/old/x.png is in category warning.
            String category = relative.getNameCount() > 1 ? relative.getName(0).toString().toLowerCase(Locale.ROOT) : "special";
            if (!CATEGORIES.contains(category)) {
                TerraNexusAdditions.LOGGER.warn("Ignoring traffic-sign PNG in unknown category {}: {}", category, path);
                return;
            }
            String base = path.getFileName().toString().replaceFirst("(?i)\\.png$", "");
            // For example, "Gefahr Stelle.PNG" gives base "Gefahr Stelle", slug "gefahr_stelle",
            // key "external:warning/gefahr_stelle" and label "Gefahr Stelle".
            String slug = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_");
            if (slug.isBlank() || slug.equals("_")) {
                // A name made only of disallowed characters collapses to "_" and gets a hash-based
                // slug instead.
                slug = "sign_" + Integer.toUnsignedString(base.hashCode(), 16);
            }
            if (slug.length() > 180) {
                slug = slug.substring(0, 180);
            }
            String key = "external:" + category + "/" + slug;
            // External entries reuse the first bundled texture's resource. With no bundled
            // textures, getFirst throws and the catch below skips the file.
            class_2960 fallback = TrafficSignDefinitions.catalog().textures().getFirst().resource();
            Entry entry = new Entry(key, category, base.replace('_', ' '), fallback, bytes, sha256(bytes));
            EXTERNAL_CACHE.put(normalized, new CachedExternal(size, modified, entry));
            target.put(key, entry);
        } catch (Exception exception) {
            // A failure here affects only this file, and the walk goes on.
            TerraNexusAdditions.LOGGER.warn("Could not validate traffic-sign PNG {}; file was skipped", path, exception);
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            // Lowercase hex, 64 characters long.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("JVM has no SHA-256 implementation", exception);
        }
    }

    static boolean isValidPng(byte[] bytes) {
        // Null, too short or too large input is rejected before ImageIO is touched.
        if (bytes == null || bytes.length < 24 || bytes.length > TrafficSignPayloads.MAX_TEXTURE_BYTES) {
            return false;
        }
        try (var input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (input == null) {
                return false;
            }
            var readers = ImageIO.getImageReadersByFormatName("png");
            if (!readers.hasNext()) {
                return false;
            }
            var reader = readers.next();
            try {
                // Only the dimensions are read at first, so images over 2048 pixels on a side are
                // rejected before their pixels are decoded. Metadata is ignored.
                reader.setInput(input, true, true);
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                if (width < 1 || height < 1 || width > 2048 || height > 2048 || (long) width * (long) height > 4_194_304L) {
                    return false;
                }
                // The full decode must succeed for the bytes to count as valid.
                return reader.read(0) != null;
            } finally {
                // Disposing releases the reader even when a check returns early.
                reader.dispose();
            }
        } catch (Exception ignored) {
            // Any decoding error counts as invalid and does not propagate.
            return false;
        }
    }
}
