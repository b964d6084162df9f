package com.daltevex.application;

/**
 * Version of a saved document, as major.minor.revision.build.
 */
public class SimpleVersionModel {
    private final int[] numbers = new int[4];

    /**
     * @param version a version such as "1.2" or "1.2.3.4"
     * @throws NumberFormatException if the version is not made of numbers
     */
    public SimpleVersionModel(String version) {
        String[] parts = version.trim().split("\\.");
        for (int i = 0; i < parts.length && i < numbers.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
    }

    public SimpleVersionModel(int major, int minor, int revision, int build) {
        numbers[0] = major;
        numbers[1] = minor;
        numbers[2] = revision;
        numbers[3] = build;
    }

    @Override
    public String toString() {
        return numbers[0] + "." + numbers[1] + "." + numbers[2] + "." + numbers[3];
    }
}
