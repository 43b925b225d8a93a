package app.debug;

/* Trace sections are not recorded; every call does nothing. */
public final class SectionTrace {
    /**
     * Every method has an empty body, so labels and format arguments are never read or built into
     * strings.
     */
    public static void beginSection(String label) {
    }

    /**
     * Fixed-arity overloads avoid creating a varargs array on each call.
     */
    public static void beginSectionFormat(String format, Object arg1) {
    }

    public static void beginSectionFormat(String format, Object arg1, Object arg2) {
    }

    public static void beginSectionFormat(String format, Object arg1, Object arg2, Object arg3) {
    }

    public static void endSection() {
    }
}
