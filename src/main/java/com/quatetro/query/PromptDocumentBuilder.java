package com.quatetro.query;

import com.quatetro.wutil.xml.WXMLTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b> PromptDocumentBulder class is a builder class for XML-document containing request to get
 * the parameter values. </b>
 */
public class PromptDocumentBuilder {
  /**
   * The no-argument constructor leaves this empty, giving a document with only the root. The other
   * constructor keeps the caller's map itself, so later changes to it show up in later documents.
   */
  private Map<String,String> parameters = new HashMap<>();
  
  /**
   * PromptDocumentBuilder Constructor
   * @param  parameters should be non-null reference to a map
   *          containing (name,value) pairs describing query parameters.
   */
  
  public PromptDocumentBuilder(Map<String,String> parameters)  {
    this.parameters = parameters;
  }
  
  /**
   * Constructor
   */
  
  public PromptDocumentBuilder() {
  }
  
  
  public Document createPromptDocument() throws ParserConfigurationException {
    Document promptDocument = WXMLTools.createDocument();
    Element rootElement = promptDocument.createElement("ONGETPROMPTVALUE");
    promptDocument.appendChild(rootElement);
    // HRQPROMPT elements follow the map's iteration order, which a HashMap does not define.
    Iterator<String> it = parameters.keySet().iterator();
    while (it.hasNext()) {
      String parameterName = it.next();
      String parameterValue = parameters.get(parameterName);
      Element promptElement = promptDocument.createElement("HRQPROMPT");
      promptElement.setAttribute("NAME",parameterName);
      rootElement.insertBefore(promptElement,null);
      // A null value still gets an HRQPROMPT element with NAME, just with no HRVALUE children.
      if (parameterValue == null) {
      // umieszczenie wartoci nll (tutaj dodane czytelnoci)
        continue;
      }
      
      new ParameterValueReader(parameterValue).toXML(promptElement,promptDocument);
      
    }
    return promptDocument;
    
  }

}
