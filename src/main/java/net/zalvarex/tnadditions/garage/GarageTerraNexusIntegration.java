/*
 * Reaches into the terranexus mod only through reflection, so garages work whether it is present
 * or not. Bridge.resolve runs once when this class initializes, looks up the authority and
 * institution state classes and their methods, and stores them in BRIDGE; the static methods
 * forward to it. When the mod is absent or its API does not match, an empty bridge answers false,
 * null or an empty list for every query. Call-time reflective failures are logged and degrade the
 * same way. registerPhoneApplication adds a proxy-based phone app that routes into
 * GarageEditorNetworking.
 */
package net.zalvarex.tnadditions.garage;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.zalvarex.tnadditions.TerraNexusAdditions;
import net.zalvarex.tnadditions.item.ModItems;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Reflective API bridge that keeps TerraNexus optional.
 *
 * <p>An incompatible TerraNexus build disables the integration without
 * disabling garages.
 */
public final class GarageTerraNexusIntegration {
    /**
     * Resolution is not retried, so a failure here disables the integration for the rest of the
     * run.
     */
    private static final Bridge BRIDGE = Bridge.resolve();

    public static boolean available() {
        return BRIDGE.available;
    }

    public static boolean isAdministrator(class_3222 player) {
        return BRIDGE.isAdministrator(player);
    }

    /**
     * Role names come back lowercased and are compared ignoring case, so authority_role entries
     * match however they were typed.
     */
    public static boolean hasAuthorityRole(class_3222 player, String role) {
        return BRIDGE.authorityRoles(player).stream().anyMatch(value -> value.equalsIgnoreCase(role));
    }

    /**
     * Membership means holding any role in the institution; a null role from an empty bridge or a
     * failed lookup reads as not a member.
     */
    public static boolean isInstitutionMember(class_3222 player, String institutionId) {
        return BRIDGE.institutionRole(player, institutionId) != null;
    }

    public static String institutionRole(class_3222 player, String institutionId) {
        return BRIDGE.institutionRole(player, institutionId);
    }

    public static boolean institutionExists(MinecraftServer server, String institutionId) {
        return BRIDGE.institutionExists(server, institutionId);
    }

    public static void registerPhoneApplication() {
        BRIDGE.registerPhoneApplication();
    }

    private static final class Bridge {
        /**
         * False for the empty bridge, whose Method fields are all null; each call checks this
         * first so those nulls are never invoked.
         */
        private final boolean available;
        private final Method authorityGet;
        private final Method authorityRoles;
        private final Method authorityAdmin;
        private final Method institutionGet;
        private final Method institutionEmployee;
        private final Method institutionById;

        private Bridge(
                boolean available,
                Method authorityGet,
                Method authorityRoles,
                Method authorityAdmin,
                Method institutionGet,
                Method institutionEmployee,
                Method institutionById
        ) {
            this.available = available;
            this.authorityGet = authorityGet;
            this.authorityRoles = authorityRoles;
            this.authorityAdmin = authorityAdmin;
            this.institutionGet = institutionGet;
            this.institutionEmployee = institutionEmployee;
            this.institutionById = institutionById;
        }

        private static Bridge resolve() {
            // Checking the mod id first avoids Class.forName failures and their warning when the
            // mod is not installed.
            if (!FabricLoader.getInstance().isModLoaded("terranexus")) return empty();
            try {
                ClassLoader loader = GarageTerraNexusIntegration.class.getClassLoader();
                Class<?> authority = Class.forName("net.zalvarex.terranexus.identity.AuthorityState", false, loader);
                Class<?> institutions = Class.forName("net.zalvarex.terranexus.institution.InstitutionState", false, loader);
                // Any single missing class or method signature throws and falls to empty(), so the
                // bridge is all-or-nothing.
                return new Bridge(
                        true,
                        authority.getMethod("get", MinecraftServer.class),
                        authority.getMethod("roles", UUID.class),
                        authority.getMethod("isAdministrator", class_3222.class),
                        institutions.getMethod("get", MinecraftServer.class),
                        institutions.getMethod("employee", String.class, UUID.class),
                        institutions.getMethod("get", String.class)
                );
            } catch (ReflectiveOperationException exception) {
                TerraNexusAdditions.LOGGER.warn(
                        "TerraNexus garage integration API is unavailable; UUID grants remain active",
                        exception
                );
                return empty();
            }
        }

        private static Bridge empty() {
            return new Bridge(false, null, null, null, null, null, null);
        }

        private boolean isAdministrator(class_3222 player) {
            if (!available) return false;
            try {
                // Static call taking the player directly; any result other than Boolean TRUE
                // counts as not an administrator.
                return Boolean.TRUE.equals(authorityAdmin.invoke(null, player));
            } catch (ReflectiveOperationException exception) {
                fail("administrator", exception);
                return false;
            }
        }

        private List<String> authorityRoles(class_3222 player) {
            if (!available) return List.of();
            try {
                // get is static and takes the server; roles is then called on the returned state
                // with the player's UUID.
                Object state = authorityGet.invoke(null, player.method_5682());
                Object value = authorityRoles.invoke(state, player.method_5667());
                // A non-collection result is treated as no roles.
                if (value instanceof Collection<?> collection) {
                    return collection.stream().map(Object::toString).map(v -> v.toLowerCase(Locale.ROOT)).toList();
                }
            } catch (ReflectiveOperationException exception) {
                fail("authority roles", exception);
            }
            return List.of();
        }

        private String institutionRole(class_3222 player, String institutionId) {
            if (!available || institutionId == null || institutionId.isBlank()) return null;
            try {
                // The lookup chain runs from the server state to the employee record for this
                // institution and player UUID, then to its institutionRole, then to that role's
                // id, lowercased. No employee record means no role.
                Object state = institutionGet.invoke(null, player.method_5682());
                Object employee = institutionEmployee.invoke(state, institutionId, player.method_5667());
                if (employee == null) return null;
                Object role = employee.getClass().getMethod("institutionRole").invoke(employee);
                return String.valueOf(role.getClass().getMethod("id").invoke(role)).toLowerCase(Locale.ROOT);
            } catch (ReflectiveOperationException exception) {
                fail("institution role", exception);
                return null;
            }
        }

        private boolean institutionExists(MinecraftServer server, String institutionId) {
            if (!available || institutionId == null || institutionId.isBlank()) return false;
            try {
                // The institution exists when the by-id get on the server state returns any
                // non-null object.
                return institutionById.invoke(institutionGet.invoke(null, server), institutionId) != null;
            } catch (ReflectiveOperationException exception) {
                fail("institution lookup", exception);
                return false;
            }
        }

        private void registerPhoneApplication() {
            if (!available) return;
            try {
                ClassLoader loader = GarageTerraNexusIntegration.class.getClassLoader();
                Class<?> applicationType = Class.forName("net.zalvarex.terranexus.phone.PhoneApplication", false, loader);
                Class<?> registryType = Class.forName("net.zalvarex.terranexus.phone.PhoneAppRegistry", false, loader);
                // The proxy answers by method name only. id, title, description and icon return
                // fixed values, and available and open expect a single player argument. The Object
                // methods give identity semantics, and any other interface method throws
                // UnsupportedOperationException.
                Object application = Proxy.newProxyInstance(loader, new Class<?>[]{applicationType}, (proxy, method, arguments) -> switch (method.getName()) {
                    case "id" -> "tnadditions:garage_doors";
                    case "title" -> class_2561.method_43471("phone.terranexus.garage.title");
                    case "description" -> class_2561.method_43471("phone.terranexus.garage.description");
                    case "icon" -> ModItems.GARAGE_REMOTE;
                    // Available only to a player for whom GarageEditorNetworking.hasPhoneDoors
                    // reports doors.
                    case "available" -> arguments != null && arguments.length == 1
                            && arguments[0] instanceof class_3222 player && GarageEditorNetworking.hasPhoneDoors(player);
                    case "open" -> {
                        if (arguments != null && arguments.length == 1 && arguments[0] instanceof class_3222 player) {
                            GarageEditorNetworking.openPhone(player);
                        }
                        yield null;
                    }
                    case "toString" -> "TerraNexus Additions garage phone application";
                    case "hashCode" -> System.identityHashCode(proxy);
                    // equals compares references, so the proxy equals only itself.
                    case "equals" -> proxy == (arguments == null ? null : arguments[0]);
                    default -> throw new UnsupportedOperationException(method.toString());
                });
                registryType.getMethod("register", applicationType).invoke(null, application);
                TerraNexusAdditions.LOGGER.info("Registered TerraNexus phone application for garage doors");
            } catch (ReflectiveOperationException | RuntimeException exception) {
                TerraNexusAdditions.LOGGER.warn(
                        "TerraNexus phone application registration is unavailable; garage controllers remain usable",
                        exception
                );
            }
        }

        /**
         * Logs the failed operation with its exception; callers then return their empty result.
         */
        private void fail(String operation, ReflectiveOperationException exception) {
            TerraNexusAdditions.LOGGER.warn("TerraNexus garage integration failed safely during {}", operation, exception);
        }
    }

    private GarageTerraNexusIntegration() {
    }
}
