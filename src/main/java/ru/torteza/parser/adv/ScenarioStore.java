package ru.torteza.parser.adv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.uni.FormStore;

/**
 * The scenarios of the advanced services: service N's is the file N.xml in the folder (N_lang.xml
 * first, for a language), read on each call. resDir is the folder of the scenarios' resources,
 * which the format does not refer to.
 */
public class ScenarioStore {
    private final File dir;

    public ScenarioStore(File dir, File resDir) {
        this.dir = dir;
    }

    public Scenario getScenario(int code, Locale locale) throws ParseException {
        File file = FormStore.getFile(dir, code, locale);
        if (!file.isFile()) {
            throw new ParseException("Scenario " + code + " not found in " + dir);
        }
        try (InputStream in = new FileInputStream(file)) {
            return ScenarioParser.parse(in);
        } catch (IOException ex) {
            throw new ParseException(ex);
        }
    }
}
