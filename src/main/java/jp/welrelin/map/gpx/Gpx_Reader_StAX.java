/*
 * Pull-parses GPX trkpt and rtept elements into Gpx_TRKPT objects. A point's start tag creates the
 * object from its lat and lon attributes, and TEXT events keep the latest text. End tags of ele,
 * time and photo inside a point copy that text into it, and the point's end tag appends it to the
 * instance list. The list is per instance and grows across parse calls, and getGpx_TRKPT returns
 * the same list. XML and IO errors are printed and the points read so far are returned; bad times
 * throw ParseException to the caller.
 */
package jp.welrelin.map.gpx;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Gpx_Reader_StAX {
	
    /**
     * Both patterns take the Z as a literal and are read in UTC, giving milliseconds since the
     * epoch.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );
    private static final DateFormat TIME_FORMAT_SSS = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
    static {
        TIME_FORMAT.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        TIME_FORMAT_SSS.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    }
	private String text;
	private Gpx_TRKPT gpx_rtept;
    List<Gpx_TRKPT> Gpx_RTEPT_List = new ArrayList<Gpx_TRKPT>();

    public List<Gpx_TRKPT> getGpx_TRKPT( ){
    	return Gpx_RTEPT_List;
    }

    public List<Gpx_TRKPT> parse( InputStream is ) throws ParseException
    {
        try {
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            
            XmlPullParser parser   = factory.newPullParser();
            parser.setInput(is,null);
       
            int eventType = parser.getEventType();
            // inPoint is true only between a point's start and end tags, so ele, time and photo
            // are read only inside a point.
            boolean inPoint = false;
            
            while( eventType != XmlPullParser.END_DOCUMENT )
            {
            	// getName is null for text events, but it is used only in the tag branches.
            	String name = parser.getName();
                switch( eventType )
                {
               		case XmlPullParser.START_TAG:
               			
                        if( name.equalsIgnoreCase("trkpt") || name.equalsIgnoreCase("rtept") )
                        {
                        	inPoint = true;
                        	gpx_rtept = new Gpx_TRKPT();
                    		String lat = parser.getAttributeValue( null , "lat" );
                    		String lng = parser.getAttributeValue( null , "lon" );
                    		
                    		// A missing attribute leaves the coordinate at 0.0; a non-numeric one
                    		// throws NumberFormatException, which is not caught in this method.
                    		if( lat != null ) gpx_rtept.lat = Double.parseDouble(lat);
                    		if( lng != null ) gpx_rtept.lon = Double.parseDouble(lng);
                        }
                        break;
                        
            		case XmlPullParser.TEXT:
            			text = parser.getText();
     		           	break;
            			
                   	case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("trkpt") || name.equalsIgnoreCase("rtept") )
                        {
                        	Gpx_RTEPT_List.add( gpx_rtept );
                        	inPoint = false;
                        }else
                        if( inPoint == true && name.equalsIgnoreCase("ele") ){
                        	// The value comes from the last text event, which for a simple element
                        	// is its own content.
                        	gpx_rtept.ele = Double.parseDouble(text);
                        }
                        else
                        if( inPoint == true && name.equalsIgnoreCase("time") )
                        {
                        	// yyyy-MM-ddTHH:mm:ssZ is exactly 20 characters. Anything longer, such
                        	// as with .SSS added for 24 characters, uses the millisecond pattern.
                        	if( text.trim().length() > 20 )
                        	gpx_rtept.time = TIME_FORMAT_SSS.parse( text.trim() ).getTime();
                        	else
                        	gpx_rtept.time = TIME_FORMAT.parse( text.trim() ).getTime();
                        }
                        else
                        if( inPoint == true && name.equalsIgnoreCase("photo") && text.trim().length() > 0 )
                        {
                        	// The photo text is stored untrimmed, and only when it is not blank.
                        	gpx_rtept.list_photo_path.add( text );
                        }
                    	break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
		    e.printStackTrace();
		}
        return Gpx_RTEPT_List;
    }
}
