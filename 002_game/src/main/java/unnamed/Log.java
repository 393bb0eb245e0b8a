package unnamed;

/** Prints engine messages to the console; level 0 keeps it quiet. */
public final class Log {

    private static int level = 0;

    public static void setLevel(int l) {
        level = l;
    }

    public static void print(String s) {
        if (level > 0) {
            System.out.println(s);
        }
    }
}
