package com.tencent.tbs.reader.core.view;

import com.tencent.tbs.reader.core.api.EventListener;

/**
 * What a document view talks to: commands go to the document core, events go out to the host.
 * Without a core the commands are answered by the view's own result handler.
 */
public class ReaderContext {

    /**
     * The document core that executes the views' commands.
     */
    public interface CommandHandler {
        void onCommand(int command, Object arg, Object result);
    }

    private final EventListener eventListener;
    private CommandHandler commandHandler = null;

    public ReaderContext(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setCommandHandler(CommandHandler handler) {
        commandHandler = handler;
    }

    /**
     * Returns false when there is no core to take the command.
     */
    public boolean sendCommand(int command, Object arg, Object result) {
        if (commandHandler == null) {
            return false;
        }
        commandHandler.onCommand(command, arg, result);
        return true;
    }

    public void notifyEvent(int event, Object arg, Object result) {
        if (eventListener != null) {
            eventListener.handleEvent(event, arg, result);
        }
    }
}
