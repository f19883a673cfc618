package com.quatetro.query;

import com.quatetro.util.TString;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa analizuje zawarto myk przekazan jako prametr i tworzy odpowiednie
 * wpisy w dokumencie XML.
 * 
 * Znaki specjale we wpisie : 1.)$(SEMICOLON) - zamiast tej zmiennej
 * wstawiany bdzie znak" ; 2.)$(DOLLAR) - wstawiany zostanie znak
 * 3.)$(BLANK) - specjalne traktowanie tego pustego parametru
 */

public class ParameterValueReader {

    private String value;

    /**
     * 
     * @param value -
     *            zawarto parametru znajdujca si w wewntrznej bazie danych
     *            prompt query
     */
    public ParameterValueReader(String value) {
        this.value = value;
    }

    /**
     * $(BLANK) counts only when it is the whole piece, and becomes an empty value. Semicolons are
     * replaced before dollars so a $ made from $(DOLLAR) cannot join the following text into a new
     * $(SEMICOLON).
     */
    private String replaceSpecial(String string) {

        if ("$(BLANK)".equals(string)) {
            return "";
        }
        return TString.replace(TString.replace(string, "$(SEMICOLON)", ";"),
                "$(DOLLAR)", "$");
    }

    public void toXML(Element element, Document document) {
        // Usun ewentualne znaki blank z prawej strony...
        String aValue = TString.rtrim(value);
        // Splitting happens before replacement, so $(SEMICOLON) keeps a literal ';' inside one
        // value. Example: "a;;$(BLANK);x$(SEMICOLON)y " gives HRVALUE elements "a", "" and "x;y".
        while (aValue.length() > 0) {
            String curString;
            int index = aValue.indexOf(';');
            if (index >= 0) {
                curString = aValue.substring(0, index);
                aValue = aValue.substring(index + 1);
            } else {
                curString = aValue;
                aValue = "";
            }
            // opuci puste wartoci inne od $(BLANK)...
            if ("".equals(curString)) {
                continue;
            }
            // Zamie znaki speajlne...
            curString = replaceSpecial(curString);
            Element valueElement = document.createElement("HRVALUE");
            // A null reference node makes insertBefore append, so values keep their input order.
            element.insertBefore(valueElement, null);
            valueElement.insertBefore(document.createTextNode(curString), null);

        }
    }
}
