/*
 * Mutable builder for Options: each flag starts false, the with-methods set one flag and return
 * this for chaining, and build copies the current values into a new Options.
 */
package games.callbacks;

public final class OptionsBuilder {
    private boolean optionA = false;
    private boolean optionB = false;
    private boolean optionC = false;

    OptionsBuilder() {
    }

    static boolean readOptionC(OptionsBuilder builder) { return builder.optionC; }
    static boolean readOptionA(OptionsBuilder builder) { return builder.optionA; }
    static boolean readOptionB(OptionsBuilder builder) { return builder.optionB; }

    public final OptionsBuilder withOptionC(boolean value) {
        // Each with-method sets its option to the value given.
        this.optionC = value;
        return this;
    }

    public final OptionsBuilder withOptionA(boolean value) {
        this.optionA = value;
        return this;
    }

    public final OptionsBuilder withOptionB(boolean value) {
        this.optionB = value;
        return this;
    }

    /**
     * Each call returns a new Options, so the builder can keep being changed and built again.
     */
    public final Options build() {
        return new Options(this);
    }
}
