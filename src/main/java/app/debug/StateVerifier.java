/*
 * Tracks whether an object was released, and throwIfRecycled throws IllegalStateException once it
 * was; the private constructor leaves the nested class as the only subclass.
 */
package app.debug;

public abstract class StateVerifier {

    public static StateVerifier newInstance() {
        return new DefaultStateVerifier();
    }

    public abstract void throwIfRecycled();

    abstract void setRecycled(boolean isRecycled);

    private StateVerifier() {
    }

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile, so a release marked on one thread is seen by checks on another.
         */
        private volatile boolean isReleased;

        @Override
        public void setRecycled(boolean isRecycled) {
            this.isReleased = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
