/*
 * Value type holding three boolean flags copied from an OptionsBuilder at construction; DEFAULT
 * comes from a fresh builder, so all three of its flags are false.
 */
package games.callbacks;

/**
 * Immutable set of three boolean options.
 */
public final class Options {
    public static final Options DEFAULT;

    static {
        OptionsBuilder builder = new OptionsBuilder();
        DEFAULT = new Options(builder);
    }

    private final boolean optionA;
    private final boolean optionB;
    private final boolean optionC;

    /**
     * Flags are copied through the builder's static accessors, so changing the builder later does
     * not affect this instance.
     */
    Options(OptionsBuilder builder) {
        this.optionA = OptionsBuilder.readOptionA(builder);
        this.optionB = OptionsBuilder.readOptionB(builder);
        this.optionC = OptionsBuilder.readOptionC(builder);
    }

    public static OptionsBuilder builder() {
        return new OptionsBuilder();
    }

    public final boolean isOptionC() { return optionC; }
    public final boolean isOptionA() { return optionA; }
    public final boolean isOptionB() { return optionB; }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class; since the class is final, this gives the same result as an
        // instanceof test.
        if (o == null || Options.class != o.getClass()) return false;
        Options options = (Options) o;
        return this.optionA == options.optionA
                && this.optionB == options.optionB
                && this.optionC == options.optionC;
    }

    @Override
    public final int hashCode() {
        // Each flag contributes 0 or 1: A alone gives 961, B alone 31 and C alone 1.
        return ((this.optionA ? 1 : 0) * 31 + (this.optionB ? 1 : 0)) * 31 + (this.optionC ? 1 : 0);
    }
}
