package com.lorvolix.portview;

import java.awt.Component;

/**
 * Scrolling container of one component.
 */
public interface PVScrollPane extends PVComponent {

	Component add(Component comp);
}
