/*
 * Runs nodes in the order added; each node decides when the next starts by calling the controller
 * it is given.
 */
package com.rendario.galabasesdk.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任链：按顺序执行节点，节点处理完后调用 controller.next() 交给下一个节点。
 */
public class Chain {

    public interface Node {
        void process(Controller controller);
    }

    public interface Controller {
        void next();
    }

    private final List<Node> nodes = new ArrayList<>();

    public Chain addNode(Node node) {
        nodes.add(node);
        return this;
    }

    public void start() {
        process(0);
    }

    private void process(final int index) {
        if (index < nodes.size()) {
            // Each controller is bound to its own index, so calling next twice runs the rest of
            // the chain twice. A node that never calls next ends the chain, and next after the
            // last node does nothing.
            nodes.get(index).process(() -> process(index + 1));
        }
    }
}
