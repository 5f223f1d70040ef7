package me.obteno.io.data;

/**
 * The app's shared codes: away kinds of the attendance trace, board screen kinds and field-marketing
 * form kinds.
 */
public final class G {
    private G() {
    }

    /** Away kinds, as the server names them in a trace's away type. */
    public enum AWAY {
        MEAL, BREAK, OUTSIDE_DUTY, MOVE, OTHER;

        public boolean equalsName(String awayType) {
            return name().equals(awayType);
        }
    }

    public static final class BOARD {
        public static final class FRAGMENT_TYPE {
            public static final int HOME = 0;
        }
    }

    /** Field-marketing form kinds, passed to the form screen as its type extra. */
    public static final class FM_TYPE {
        public static final int SALES = 1;
        public static final int SHELF_SHARE = 2;
        public static final int INVENTORY = 3;
        public static final int PRICE = 4;
    }
}
