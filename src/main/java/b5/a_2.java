package b5;

import kotlin.internal.InlineOnly;

public final class a_2 {
    // Terminates the process; the throw is only reached if exit returns.
    @InlineOnly
    private static final Void a(int status) {
        System.exit(status);
        // Lets the method satisfy its Void return type without a return statement.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
