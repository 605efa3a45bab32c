/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.utils.Scope: the permissions a
 * LinkedIn sign-in asks for. LinkedIn can't be reached from here.
 */
package com.linkedin.platform.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scope {

    /**
     * Only r_basicprofile is defined here; LinkedIn's Scope also offers others such as
     * R_EMAILADDRESS.
     */
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");

    private final List<LIPermission> permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = new ArrayList<LIPermission>(Arrays.asList(permissions));
    }

    public static synchronized Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    public String createScope() {
        StringBuilder sb = new StringBuilder();
        for (LIPermission permission : permissions) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(permission.getName());
        }
        return sb.toString();
    }

    public static class LIPermission {
        private final String name;

        public LIPermission(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
