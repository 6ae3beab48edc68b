package com.lorvolix.portview;

/**
 * Dialog window, made modal or not by the factory.
 */
public interface PVDialog extends PVWindow {
}
