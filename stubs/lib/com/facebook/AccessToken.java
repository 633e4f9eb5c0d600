// Stand-in for the Facebook SDK's AccessToken: the token of the current Facebook login with its granted and declined permissions.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;
    private final String token;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, Collection<String> permissions, Collection<String> declinedPermissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<String>(declinedPermissions));
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    /**
     * Held only in memory for this process, unlike the SDK, which also caches the current token
     * across app launches.
     */
    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }

    public Set<String> getPermissions() { return permissions; }

    public Set<String> getDeclinedPermissions() { return declinedPermissions; }
}
