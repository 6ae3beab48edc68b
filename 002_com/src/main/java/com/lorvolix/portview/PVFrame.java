package com.lorvolix.portview;

/**
 * Top level window.
 */
public interface PVFrame extends PVWindow {
}
