/*
 * Jackson deserializer that parses text in the pattern dd-M-yyyy HH:mm:ss z into a
 * java.sql.Timestamp. The formatter's zone comes from the session attribute timeZoneId. So both a
 * request-bound thread and a session holding that attribute are required before parsing starts.
 */
package com.selnovel.config.jsonHandler;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CustomSqlTimestampJsonDeserializer extends JsonDeserializer<Timestamp>
{
    @Override
    public Timestamp deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException
    {
        
        String dateText = parser.getText();
        
        Timestamp            timestamp = null;
        
        try
        {
            HttpServletRequest  request    =     ( (ServletRequestAttributes) RequestContextHolder.getRequestAttributes()) .getRequest();
            HttpSession         session    =     request.getSession();
            SimpleDateFormat    formatter  =     new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
            // A missing timeZoneId attribute throws NullPointerException here, outside the
            // ParseException handler, and an ID TimeZone does not recognise silently becomes GMT.
            // The zone parsed from the text itself sets the offset used for the result.
            formatter.setTimeZone(TimeZone.getTimeZone(session.getAttribute("timeZoneId"). toString())); 
            
            Date       date       =     formatter.parse(dateText);            
            timestamp             =     new Timestamp(date.getTime());
        }
        catch (ParseException e)
        {
            // Unparseable text, including text without the trailing zone the pattern requires,
            // ends up as an unchecked exception wrapping the ParseException.
            throw new RuntimeException(e);
        }
        return timestamp;
    }
}
