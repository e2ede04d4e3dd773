// Stand-in for the media player library's analytics collector owning the queue pipeline.
package player;

import pipeline.Pipeline;

public final class Controller {
    public final Pipeline pipeline;

    public Controller(Pipeline pipeline) {
        this.pipeline = pipeline;
    }
}
