package com.alveza.paris.garden.model;

/**
 * One opening period of an equipment's calendars. EquipmentLoader skips the calendar entries, so
 * no period is ever filled in.
 */
public class Horaire {
}
