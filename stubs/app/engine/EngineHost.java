// Stand-in for the Flutter engine: the app registers its method-call handler here, and whoever
// plays Dart's part delivers calls (JSON arguments) and gets the reply envelope back.
package app.engine;

import app.background.TaskDispatcher;
import app.binding.EngineBinding;
import app.reply.ResultSink;

import o4.q_2;
import z4.k_2;

public final class EngineHost {
    public final EngineBinding binding = new EngineBinding();
    public k_2 handler;

    public void setMethodCallHandler(k_2 handler) {
        this.handler = handler;
    }

    /**
     * Decodes the JSON arguments (null or empty for none) and hands the call to the handler; as the
     * engine's channel does, a RuntimeException thrown by the handler is answered as error "error".
     */
    public void send(String method, String jsonArguments, ResultSink sink) {
        Object arguments = binding.codec.decode(jsonArguments);
        try {
            handler.w(new q_2(method, arguments), new TaskDispatcher(2, this, sink));
        } catch (RuntimeException e) {
            sink.reply(binding.codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
    }
}
