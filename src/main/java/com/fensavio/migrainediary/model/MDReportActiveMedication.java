/*
 * Holds one report line for a medication in use: its name, a frequency count and whether it is
 * abortive.
 */
package com.fensavio.migrainediary.model;

public class MDReportActiveMedication {


    private String medicationName;
    private Integer medicationFrequancy;
    /**
     * Primitive, so a row built without setAbortive reports false, while medicationFrequancy is
     * boxed and stays null instead.
     */
    private boolean abortive;

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public Integer getMedicationFrequancy() {
        return medicationFrequancy;
    }

    public void setMedicationFrequancy(Integer medicationFrequancy) {
        this.medicationFrequancy = medicationFrequancy;
    }

    public boolean isAbortive() {
        return abortive;
    }

    public void setAbortive(boolean abortive) {
        this.abortive = abortive;
    }

    @Override
    public String toString() {
        // Prints the name in single quotes, so a null name shows as 'null'.
        return "MDReportActiveMedication{" +
                "medicationName='" + medicationName + '\'' +
                ", medicationFrequancy=" + medicationFrequancy +
                ", abortive=" + abortive +
                '}';
    }
}
