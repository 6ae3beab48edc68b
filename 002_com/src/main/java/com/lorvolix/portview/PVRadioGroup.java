package com.lorvolix.portview;

/**
 * Group of checkboxes of which one at a time is on. Made by a ViewFactory and
 * passed back to it in createCheckbox(label, group, state).
 */
public interface PVRadioGroup {
}
