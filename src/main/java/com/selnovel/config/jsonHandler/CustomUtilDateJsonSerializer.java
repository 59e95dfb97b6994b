/*
 * Jackson serializer that renders a java.util.Date as dd-M-yyyy HH:mm:ss z text in the zone stored
 * under the session attribute timeZoneId. This matches what CustomUtilDateJsonDeserializer parses.
 * An unbound request or a missing attribute surfaces as NullPointerException, since nothing here
 * catches it. A helper converts a few zone abbreviations into region IDs.
 */
package com.selnovel.config.jsonHandler;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CustomUtilDateJsonSerializer extends JsonSerializer<Date>
{
    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException
    {
        // getSession creates a session when the request has none, but such a fresh session holds
        // no timeZoneId, so the lookup below then fails.
        HttpServletRequest             request             =   ( (ServletRequestAttributes) RequestContextHolder.getRequestAttributes()) .getRequest();
         HttpSession                    session             =   request.getSession();
         SimpleDateFormat               formatter           =   new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
         // An unrecognised ID yields GMT instead of an error.
         TimeZone tz                    =   TimeZone.getTimeZone(session.getAttribute("timeZoneId"). toString());
         formatter.setTimeZone(tz);
         // Seconds are the finest unit written, so milliseconds are lost on a round trip through
         // the matching deserializer.
         gen.writeString(formatter.format(value));
    }
    
    /**
     * Case-insensitive lookup of SGT, NZDT, MYT and WITA to region IDs. Other values, including
     * IDs that are already valid, come back unchanged, and null throws NullPointerException.
     */
    public String timeZoneLabelConversion(String timeZone)
    {
        String timeZoneLabel = "";
        if(timeZone.equalsIgnoreCase("SGT"))
        {
            timeZoneLabel = "Asia/Singapore";
        }
        else if(timeZone.equalsIgnoreCase("NZDT"))
        {
            timeZoneLabel = "Pacific/Auckland";
        }
        else if(timeZone.equalsIgnoreCase("MYT"))
        {
            timeZoneLabel = "Asia/Kuala_Lumpur";
        }
        else if(timeZone.equalsIgnoreCase("WITA"))
        {
            timeZoneLabel = "Asia/Jakarta";
        }
        else
        {
            timeZoneLabel = timeZone;
        }
        return timeZoneLabel;
    }
}
