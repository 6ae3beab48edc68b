package com.lorvolix.portview;

/**
 * Menu bar of a frame or dialog. A java.awt.MenuBar or javax.swing.JMenuBar
 * implementing this interface is installed by setPVMenuBar().
 */
public interface PVMenuBar {
}
