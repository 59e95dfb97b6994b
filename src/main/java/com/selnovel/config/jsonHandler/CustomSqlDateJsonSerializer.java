/*
 * Jackson serializer that writes a java.sql.Date as dd-M-yyyy text in the JVM default zone. This
 * is the same pattern CustomSqlDateJsonDeserializer reads back. A live Spring request must be
 * bound to the thread. A helper beside it maps a few time-zone abbreviations to region IDs.
 */
package com.selnovel.config.jsonHandler;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CustomSqlDateJsonSerializer extends JsonSerializer<Date>
{
    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException
    {
        // Throws NullPointerException when no request is bound to the thread; getSession creates a
        // session if the request has none.
        HttpServletRequest             request             =   ( (ServletRequestAttributes) RequestContextHolder.getRequestAttributes()) .getRequest();
        request.getSession();
        SimpleDateFormat               formatter           =   new SimpleDateFormat("dd-M-yyyy");
        // The day is padded to two digits, but pattern M writes months below ten as a single
        // digit.
        gen.writeString(formatter.format(value));


    }
    
    /**
     * Maps SGT, NZDT, MYT and WITA, ignoring case, to region IDs that TimeZone.getTimeZone
     * accepts. Any other input is returned unchanged, and null input throws NullPointerException.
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
