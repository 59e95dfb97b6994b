/*
 * Jackson deserializer that parses day-month-year JSON text into a java.sql.Date. It must run on a
 * thread bound to a Spring web request, because it looks up the current servlet request first.
 * Parse failures surface as unchecked exceptions.
 */
package com.selnovel.config.jsonHandler;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CustomSqlDateJsonDeserializer extends JsonDeserializer<Date>
{
    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException
    {
        // Built per call, so no SimpleDateFormat, which is not thread-safe, is shared; with no
        // zone set, the JVM default zone decides the instant of midnight.
        SimpleDateFormat              format               =   new SimpleDateFormat("dd-M-yyyy");
        String                        date                 =   parser.getText();
        try
        {
            // Throws NullPointerException when no request is bound to the thread; getSession
            // creates a session if none exists.
            HttpServletRequest request                 =    ( (ServletRequestAttributes) RequestContextHolder.getRequestAttributes()) .getRequest();
            request.getSession();
            
            return new Date(format.parse(date).getTime());
        } catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
        
        
    }

}
