/*
 * Collects which SDK parts were turned on and any problems that modules report, for the one
 * summary line MRGService logs after module setup. The enabled set keeps the order in which parts
 * were first enabled and ignores repeats, while problems keeps every entry. For example, tag
 * Showcase with message no config is stored as Showcase: no config.
 */
package ru.pelraro.mrgservice;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MRGSIntegrationCheck {
    private static final MRGSIntegrationCheck instance = new MRGSIntegrationCheck();
    private final Set<String> enabled = new LinkedHashSet<>();
    private final List<String> problems = new ArrayList<>();

    public static MRGSIntegrationCheck getInstance() {
        return instance;
    }

    void firebaseEnabled() {
        enabled.add("Firebase");
    }

    void recSysEnabled() {
        enabled.add("Recommendations");
    }

    void showcaseEnabled() {
        enabled.add("Showcase");
    }

    void supportEnabled() {
        enabled.add("Support");
    }

    public void addProblems(String tag, String message) {
        problems.add(tag + ": " + message);
    }

    String report() {
        return "MRGSIntegrationCheck enabled: " + enabled + ", problems: " + problems;
    }
}
