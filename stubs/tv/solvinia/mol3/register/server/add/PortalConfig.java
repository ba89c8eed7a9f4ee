package tv.solvinia.mol3.register.server.add;

/**
 * Stand-in: the address of the maker's portal list service is not in the tree and that service
 * can't be had here. The address is read from the system property "portal.list.url" at each fetch;
 * without it the fetch fails and the portal selector keeps its placeholder item.
 */
final class PortalConfig {
    static String portalListUrl() {
        return System.getProperty("portal.list.url", "");
    }

    private PortalConfig() {
    }
}
