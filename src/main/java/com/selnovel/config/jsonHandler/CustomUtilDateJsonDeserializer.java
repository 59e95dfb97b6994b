/*
 * Jackson deserializer that parses dd-M-yyyy HH:mm:ss z text into a java.util.Date, using the
 * session attribute timeZoneId as the formatter's zone. It shares its pattern with
 * CustomUtilDateJsonSerializer, so text written there parses back here to the same second.
 */
package com.selnovel.config.jsonHandler;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CustomUtilDateJsonDeserializer extends JsonDeserializer<Date>
{
    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException
    {
        // Created per call, so the non-thread-safe SimpleDateFormat is never shared between
        // requests.
        SimpleDateFormat              format               =   new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
        String                        date                 =   parser.getText();
        try
        {
            HttpServletRequest request                 =    ( (ServletRequestAttributes) RequestContextHolder.getRequestAttributes()) .getRequest();
            HttpSession                    session             =   request.getSession();
            // Needs a bound request and a timeZoneId attribute; a missing attribute throws
            // NullPointerException, which the ParseException handler does not catch.
            format.setTimeZone(TimeZone.getTimeZone(session.getAttribute("timeZoneId"). toString()));
            // The zone parsed from the text fixes the offset, and the result is rebuilt from the
            // parsed instant's milliseconds.
            return new Date(format.parse(date).getTime());
        } catch (ParseException e)
        {
            // Text not matching the pattern becomes an unchecked exception that wraps the
            // ParseException.
            throw new RuntimeException(e);
        }
    }
}
