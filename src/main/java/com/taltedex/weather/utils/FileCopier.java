package com.taltedex.weather.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/** Files of the app's own data: maps kept as serialized objects. */
public class FileCopier {

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** Writes the map (of Serializable values) to path, making its folders; false if that fails. */
    public static boolean saveMap(Map<?, ?> map, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject((Serializable) map);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The map saved at path, or null when there is none or it cannot be read. */
    public static Map<?, ?> loadMap(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map<?, ?>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
