package ru.torteza.parser.uni;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ru.torteza.input.model.Form;
import ru.torteza.parser.ParseException;

public interface FormParser {
    /**
     * Reads the form with the given id from the stream; resDir is the folder of the form's
     * resources, which the form format does not refer to.
     */
    Form getForm(InputStream in, String formId, File resDir) throws IOException, ParseException;
}
