// Stand-in for the media player library's queue pipeline: its tracker and the player it watches.
package pipeline;

import media.Environment;

import tracking.Builder;

public final class Pipeline {
    public final Builder builder;
    public final Environment environment;

    public Pipeline(Builder builder, Environment environment) {
        this.builder = builder;
        this.environment = environment;
    }
}
