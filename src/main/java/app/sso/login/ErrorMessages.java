package app.sso.login;

import java.lang.reflect.Field;

public class ErrorMessages {

    public static String getError(String errorCode) {
        return lookupField("ERROR_" + errorCode);
    }

    public static String getDescription(String errorCode) {
        return lookupField("DESCRIPTION_" + errorCode);
    }

    // Reads a static field of this class by name; an empty string when it cannot be read.
    public static String lookupField(String fieldName) {
        Class cls = ErrorMessages.class;

        try {
            Field[] fields = cls.getFields();
            Field field = cls.getDeclaredField(fieldName);
            Object value = field.get(fields);
            return value.toString();
        } catch (IllegalAccessException e) {
            return "";
        } catch (NoSuchFieldException e) {
            return "";
        }
    }
}
