package ru.torteza.parser.uni;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import ru.torteza.input.model.Form;
import ru.torteza.parser.uni.v2.FormParserW3C;

/**
 * The universal forms of the services: the form of service N is the file N.xml in the folder
 * (N_lang.xml first, for a language). Files are read on each call, so updates take effect at once.
 */
public class FormStore {
    private final File dir;
    private final File resDir;

    public FormStore(File dir, File resDir) {
        this.dir = dir;
        this.resDir = resDir;
    }

    public Form getForm(Short code, Locale locale) throws FormNotFoundException {
        File file = getFile(dir, code, locale);
        if (!file.isFile()) {
            throw new FormNotFoundException("Form " + code + " not found in " + dir);
        }
        try (InputStream in = new FileInputStream(file)) {
            return new FormParserW3C().getForm(in, code.toString(), resDir);
        } catch (Exception ex) {
            throw new FormNotFoundException("Form " + code + " is not readable", ex);
        }
    }

    /**
     * The file of a service's form or scenario in the folder.
     */
    public static File getFile(File dir, int code, Locale locale) {
        if (locale != null) {
            File file = new File(dir, code + "_" + locale.getLanguage() + ".xml");
            if (file.isFile()) {
                return file;
            }
        }
        return new File(dir, code + ".xml");
    }
}
