package app.iptv.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Small text and XML helpers shared by the tasks: a StringBuilder that starts with a text, and
 * the node at an index of a NodeList. Callers use several names for each.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return builder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return builder(text);
    }

    public static Node itemAt(NodeList nodes, int index) {
        return nodes.item(index);
    }

    public static Node nodeAt(NodeList nodes, int index) {
        return itemAt(nodes, index);
    }

    public static Node getElement(NodeList nodes, int index) {
        return itemAt(nodes, index);
    }

    public static Node getItem(NodeList nodes, int index) {
        return itemAt(nodes, index);
    }
}
