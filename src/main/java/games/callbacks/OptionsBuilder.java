package games.callbacks;

public final class OptionsBuilder {
    private boolean optionA = false;
    private boolean optionB = false;
    private boolean optionC = false;

    /* synthetic */ OptionsBuilder(OptionsBuilderHolder holder) {
    }

    static boolean readOptionC(OptionsBuilder builder) { return builder.optionC; }
    static boolean readOptionA(OptionsBuilder builder) { return builder.optionA; }
    static boolean readOptionB(OptionsBuilder builder) { return builder.optionB; }

    public final OptionsBuilder withOptionC(boolean value) {
        // The argument is ignored; calling any with-method always sets its option to true.
        this.optionC = true;
        return this;
    }

    public final OptionsBuilder withOptionA(boolean value) {
        this.optionA = true;
        return this;
    }

    public final OptionsBuilder withOptionB(boolean value) {
        this.optionB = true;
        return this;
    }

    /**
     * A builder with no with-calls yields all three options false, equal to DEFAULT.
     */
    public final Options build() {
        return new Options(this);
    }
}
