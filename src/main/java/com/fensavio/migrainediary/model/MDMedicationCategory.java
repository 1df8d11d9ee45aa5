package com.fensavio.migrainediary.model;

/**
 * A row of medication_category, the group a medication suggestion belongs to.
 */
public class MDMedicationCategory {
}
