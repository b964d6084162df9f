package com.daltevex.util.file;

/**
 * Helpers for file names and paths given as strings, with '/' or '\' as separators.
 */
public class FileHelper {

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /**
     * @return the last element of the path, e.g. "data.txt" for "/home/data.txt"
     */
    public static String getName(String path) {
        return path.substring(lastSeparator(path) + 1);
    }

    /**
     * @return the suffix of the file name without the dot, or "" if there is none
     */
    public static String getSuffix(String name) {
        String fileName = getName(name);
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    /**
     * @return the directory part of the path, e.g. "/home" for "/home/data.txt"
     */
    public static String getPath(String path) {
        int separator = lastSeparator(path);
        return separator >= 0 ? path.substring(0, separator) : "";
    }

    /**
     * Returns the path of a target relative to the directory that holds a base file.
     *
     * @param target    absolute path of the target
     * @param base      absolute path of the base file
     * @param separator the path separator
     * @return the relative path, e.g. "../data/data.txt"
     */
    public static String getRelativePath(String target, String base, String separator) {
        String[] targetParts = target.split(java.util.regex.Pattern.quote(separator));
        String[] baseParts = getPath(base).split(java.util.regex.Pattern.quote(separator));
        int common = 0;
        while (common < targetParts.length - 1 && common < baseParts.length && targetParts[common].equals(baseParts[common])) {
            common++;
        }
        StringBuilder relative = new StringBuilder();
        for (int i = common; i < baseParts.length; i++) {
            relative.append("..").append(separator);
        }
        for (int i = common; i < targetParts.length; i++) {
            relative.append(targetParts[i]);
            if (i < targetParts.length - 1) {
                relative.append(separator);
            }
        }
        return relative.toString();
    }
}
