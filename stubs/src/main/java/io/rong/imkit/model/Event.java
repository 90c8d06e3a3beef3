// Stand-in for the RongCloud IMKit events posted to the open kit screens.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    public static class OnReceiveMessageEvent {
        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        /** How many more messages of the same batch follow. */
        public int getLeft() {
            return left;
        }
    }
}
