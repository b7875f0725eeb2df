/*
 * Loads the description of a scanned book from a local folder and answers page, image and search
 * questions from it. The constructor calls getBookDetails, which does four things: it takes a base
 * name from a *_meta.xml file, picks the image format from whichever of the jp2, tif or jpg zips
 * exists, merges the metadata elements, the scandata.xml page lists and the downloadable file
 * names into one map, and stores that map in bookProperties. The leaf, dimension and file-name
 * accessors all read that shared map. They rely on the parallel leafNumbers, pageWidths and
 * pageHeights lists, which are built in the same order. searchBook works apart from the map: on
 * each call it parses a *_text.xml file and returns the matches as an XML string.
 */
package com.talrabex.insight.server.util;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LunaBookManager extends BookManager
{


    /*
         * Scandata file name */
    private static final String SCANDATA_FILENAME = "scandata.xml";

    /**
     * Map built by the constructor. Its keys include zip, imageFormat, bookName, title, every
     * root-level metadata element name, the scandata keys and files. Replacing it through
     * setBookProperties changes what every accessor below reads.
     */
    private HashMap bookProperties = null;

    public HashMap getBookProperties()
    {
        return bookProperties;
    }

    public void setBookProperties(HashMap bookProperties)
    {
        this.bookProperties = bookProperties;
    }

    /**
     * Folder path that every file lookup in this class is resolved against.
     */
    private String bookFolder = null;

    public LunaBookManager(String bookFolder) throws Exception
    {
        this.bookFolder = bookFolder;
        // If getBookDetails throws because no image zip exists, construction fails and no instance
        // is returned.
        bookProperties = getBookDetails();
    }

    private File getScanDataFile()
    {
        File scanDataFile = new File(bookFolder, SCANDATA_FILENAME);
        if(scanDataFile.exists())
        {
            return scanDataFile;
        }
        else
        {
            return null;
        }
    }


    /**
     * Loads scandata.properties from the book folder. It returns null both when the file is
     * missing and when it cannot be read.
     */
    private Properties getBookPropertiesFile()
    {
        final String FILENAME = "scandata.properties";

        File propertiesFile = new File(bookFolder, FILENAME);
        if(propertiesFile.exists())
        {
            Properties props = new Properties();
            try
            {
                props.load(new FileInputStream(propertiesFile));
                return props;
            } catch(FileNotFoundException fe)
            {
                return null;
            } catch(IOException ie)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Parses scandata.xml into totalLeafs, pageHeights, pageWidths, mappedPage and leafNumbers,
     * plus titleLeaf when a Title page exists. Each page element, across all pageData blocks, adds
     * one entry to every list, so index i in each list describes the same leaf. The method returns
     * null in four cases: the file is missing, leafCount is zero or negative, bookData or
     * leafCount is absent, or a page lacks a leafNum attribute. The last three surface as
     * exceptions caught below.
     */
    private HashMap getScanData()
    {
        File scanDataFile = new File(bookFolder, SCANDATA_FILENAME);
        HashMap scanData = null;
        if(scanDataFile != null && scanDataFile.exists())
        {
            try
            {
                SAXBuilder builder = new SAXBuilder();
                builder.setValidation(false);
                builder.setIgnoringElementContentWhitespace(true);
                // Do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(scanDataFile);

                Element root = doc.getRootElement();
                // leafCount only gates parsing and sets the initial list capacity. The lists grow
                // to the real number of page elements, which may differ from it.
                int totalLeafs = Integer.parseInt(root.getChild("bookData").getChildText("leafCount"));
                if(totalLeafs > 0)
                {
                    // getContent with a filter returns only matching direct children, so only
                    // pageData elements directly under the root are read.
                    Iterator pageResults = root.getContent(new ElementFilter("pageData")).iterator();
                    List leafNumbers = new ArrayList(totalLeafs);
                    List pageHeights = new ArrayList(totalLeafs);
                    List pageWidths = new ArrayList(totalLeafs);
                    List mappedPages = new ArrayList(totalLeafs);
                    String titleLeaf = null;

                    //Iterate through the pageData
                    while(pageResults.hasNext())
                    {
                        Element pageData = (Element)pageResults.next();
                        //Iterate through the pages in a pageData node
                        Iterator subResults = pageData.getContent(new ElementFilter("page")).iterator();
                        while(subResults.hasNext())
                        {
                            Element pageNode = (Element)subResults.next();
                            // Leaf numbers are kept as trimmed strings. getPageFileName and
                            // getPageDimensionByLeaf look them up with String.valueOf of an int,
                            // so only plain decimal forms such as 7 are found.
                            String leafNum = pageNode.getAttributeValue("leafNum").trim();
                            leafNumbers.add(leafNum);
                            pageWidths.add(pageNode.getChildTextTrim("origWidth"));
                            pageHeights.add(pageNode.getChildTextTrim("origHeight"));
                            // Pages without a pageNumber get an empty string, so mappedPage stays
                            // index-aligned with leafNumbers.
                            if(pageNode.getChildTextTrim("pageNumber") != null)
                            {
                                String pageNumber = pageNode.getChildTextTrim("pageNumber");
                                mappedPages.add(pageNumber);
                            }
                            else
                            {
                                mappedPages.add("");
                            }

                            //Only set the page which has the pageType="Title" as the titleLeaf.
                            if(titleLeaf == null && "Title".equalsIgnoreCase(pageNode.getChildTextTrim("pageType")))
                                titleLeaf = leafNum;
                        }
                    }

                    scanData = new HashMap(5);
                    // Stored as a String, like every other scalar value in the properties map.
                    scanData.put("totalLeafs", String.valueOf(totalLeafs));
                    scanData.put("pageHeights", pageHeights);
                    scanData.put("pageWidths", pageWidths);
                    scanData.put("mappedPage", mappedPages);
                    scanData.put("leafNumbers", leafNumbers);

                    // The key is added only when a Title page exists; otherwise getTitlePageLeaf
                    // falls back to 0.
                    if(titleLeaf != null)
                        scanData.put("titleLeaf", titleLeaf);


                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                System.err.println("Error while reading the scandata - " + e.toString());
            }
        }
        else
        {
            System.out.println(SCANDATA_FILENAME + " is not present in folder " + bookFolder);
        }

        return scanData;
    }

    /**
     * Maps the name of each direct child of the metadata root to its trimmed text, so a repeated
     * element name keeps its last value. A missing file or a parse failure yields an empty map
     * rather than null.
     */
    private HashMap getMetaData(String meta)
    {
        File metaFile = new File(bookFolder, meta);
        HashMap metaData = new HashMap();
        if(metaFile != null && metaFile.exists())
        {
            try
            {
                SAXBuilder builder = new SAXBuilder();
                builder.setValidation(false);
                builder.setIgnoringElementContentWhitespace(true);
                // Do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(metaFile);
                Element root = doc.getRootElement();

                Iterator results = root.getContent(new ElementFilter()).iterator();

                //Iterate through the metadata elements
                while(results.hasNext())
                {
                    Element meteElem = (Element)results.next();
                    metaData.put(meteElem.getName(), meteElem.getTextTrim());
                }
            }
            catch(Exception e)
            {
            }
        }
        return metaData;
    }

    /**
     * Example: a folder holding abc_meta.xml and abc_tif.zip but no abc_jp2.zip gives bookName
     * abc, imageFormat tif and zip abc_tif.zip. When several zips exist, jp2 wins over tif and tif
     * over jpg. File.list does not guarantee an order, so with several *_meta.xml files any of
     * them may supply the base name.
     */
    public HashMap getBookDetails() throws Exception
    {
        String imageFormat = "unknown";
        File bookFolderFile = new File(bookFolder);
        String baseName = null;

        String fileNameArray[] = bookFolderFile.list(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.toLowerCase().endsWith("_meta.xml");
            }
        });
        if(fileNameArray != null && fileNameArray.length > 0)
        {

            String metaFileName = fileNameArray[0];
            baseName = metaFileName.substring(0, metaFileName.lastIndexOf("_meta.xml"));
        }

        /**
         * Find the jp2/tif/jpg zip
         */
        if((new File(bookFolder, baseName + "_jp2.zip")).exists())
        {
            imageFormat = "jp2";
        }
        else if((new File(bookFolder, baseName + "_tif.zip")).exists())
        {
            imageFormat = "tif";
        }
        else if((new File(bookFolder, baseName + "_jpg.zip")).exists())
        {
            imageFormat = "jpg";
        }

        // Throws when none of the three zip names exists in the folder.
        if(imageFormat.equals("unknown"))
        {
            throw new Exception("Book not Found");
        }
        else
        {
            //get all the properties of the file
            HashMap bookProperties = new HashMap();
            // Rebuilt from baseName and the chosen format, so it names the same file whose
            // existence was just checked.
            bookProperties.put("zip", baseName + "_" + imageFormat + ".zip");


            bookProperties.put("imageFormat", imageFormat);
            bookProperties.put("bookName", baseName);
            // Defaults to empty; a title element in the metadata file replaces it in the merge
            // below.
            bookProperties.put("title", "");

            HashMap metaData = getMetaData(baseName + "_meta.xml");
            HashMap scanData = getScanData();

            // Merge order decides conflicts. Metadata entries override the fixed keys above,
            // scandata entries override metadata, and files is written last, so it overrides both.
            if(metaData != null)
                bookProperties.putAll(metaData);
            if(scanData != null)
                bookProperties.putAll(scanData);

            // May be null when the folder has no visible .pdf or .txt files.
            bookProperties.put("files", getDownloadableBookFiles());

            return bookProperties;
        }

    }

    /**
     * Searches only when the folder holds exactly one *_text.xml file. With none, with several, or
     * when the folder is missing, it returns null.
     */
    public String searchBook(String query)
    {
        String searchContent = null;
        File searchTextFileFolder = new File(bookFolder);
        if(searchTextFileFolder.exists())
        {
            String fileNameArray[] = searchTextFileFolder.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return (name != null && name.toLowerCase().endsWith(SEARCHTEXT_FILE_SUFFIX));
                }
            });

            if((fileNameArray != null) && (fileNameArray.length == 1))
            {
                return searchText(bookFolder + File.separator + fileNameArray[0], query);
            }
        }
        return searchContent;
    }

    /**
     * Suffix of the search text file
     */
    private static final String SEARCHTEXT_FILE_SUFFIX = "_text.xml";

    /**
     * Searches the search text file for the specified search term.
     *
     * @param searchTextFile The path of the search text file.
     * @param searchTerm     The term to search for. This search is case-insensitive and matches
     *                       partial words (match "fruit" with "fruits" or "fruitcake").
     * @return An XML string of the matching lines grouped by page, with apostrophes and
     *         ampersands removed, or null if the file could not be parsed.
     */
    private String searchText(String searchTextFile, String searchTerm)
    {
        // Stays null when building the document fails, which is what makes the method return null
        // in that case.
        StringBuffer txtResult = null;
        try
        {
            SAXBuilder builder = new SAXBuilder();
            builder.setValidation(false);
            builder.setIgnoringElementContentWhitespace(true);
            // Do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setEntityResolver(
                    new EntityResolver()
                    {
                        public InputSource resolveEntity(String publicId, String systemId)
                                throws SAXException, IOException
                        {
                            // A DTD reference is answered with a bare XML declaration, so the
                            // declared DTD is never fetched. For other system ids, returning null
                            // lets the parser use its default resolution.
                            if(systemId.endsWith(".dtd"))
                            {
                                return new InputSource(
                                        new ByteArrayInputStream(
                                                "<?xml version='1.0' encoding='UTF-8'?>".getBytes()
                                        )
                                );
                            }
                            return null;
                        }
                    }
            );

            Document doc = builder.build(new File(searchTextFile));

            Element root = doc.getRootElement();
            // Only page elements directly under the root, and text elements directly under each
            // page, are examined.
            Iterator pages = root.getChildren("page").iterator();

            txtResult = new StringBuffer("<SEARCH>");

            while(pages.hasNext())
            {
                Element page = (Element)pages.next();

                Iterator pageTxtLines = page.getChildren("text").iterator();

                StringBuffer tmpBuf = new StringBuffer("");

                //each line in the page
                while(pageTxtLines.hasNext())
                {
                    Element pageText = (Element)pageTxtLines.next();

                    //check if the search term is available in the line
                    if(pageText.getValue().toLowerCase().indexOf(searchTerm.toLowerCase()) > -1)
                    {
                        String currentLine = pageText.getValue();
                        int indexOfTerm = currentLine.toLowerCase().indexOf(searchTerm.toLowerCase());
                        // End index of the match. Example: for line "Apple fruitcake" and term
                        // "fruit", indexOfTerm is 6 and the end is 11. That gives left CONTEXT
                        // "Apple ", WORD "fruit" and right CONTEXT "cake".
                        int pageWordsLengthAfterSearchForMatch = indexOfTerm + searchTerm.length();

                        tmpBuf.append("<LINE>");
                        //left side of the match word in a pageText String
                        tmpBuf.append("<CONTEXT>");
                        tmpBuf.append(currentLine.substring(0, indexOfTerm));
                        tmpBuf.append("</CONTEXT>");

                        //the matched word with its position on the page
                        tmpBuf.append("<WORD");

                        tmpBuf.append(" top=\"" + pageText.getAttributeValue("top") + "\"");

                        tmpBuf.append(" left=\"" + pageText.getAttributeValue("left") + "\"");
                        // right is left plus width and bottom is top plus height; for example,
                        // left 120 and width 80 give right 200. A missing or non-numeric attribute
                        // throws and ends the whole search.
                        tmpBuf.append(" right=\"" + (Integer.parseInt(pageText.getAttributeValue("width")) +
                                Integer.parseInt(pageText.getAttributeValue("left"))) + "\"");
                        tmpBuf.append(" bottom=\"" + (Integer.parseInt(pageText.getAttributeValue("height")) +
                                Integer.parseInt(pageText.getAttributeValue("top"))) + "\">");

                        // Both branches yield the same text: when the match ends the line,
                        // substring(indexOfTerm) equals the bounded substring.
                        if(currentLine.length() == pageWordsLengthAfterSearchForMatch)
                        {
                            tmpBuf.append(currentLine.substring(indexOfTerm));
                        }
                        else
                        {
                            tmpBuf.append(currentLine.substring(indexOfTerm, pageWordsLengthAfterSearchForMatch));
                        }

                        tmpBuf.append("</WORD>");


                        //Right side of the matched word
                        tmpBuf.append("<CONTEXT>");
                        // Empty when the match ends the line.
                        tmpBuf.append(currentLine.substring(pageWordsLengthAfterSearchForMatch));
                        tmpBuf.append("</CONTEXT>");
                        tmpBuf.append("</LINE>");
                    }
                }
                //Add PAGE tag data if there are matches on a page
                if(tmpBuf.length() > 0)
                {
                    txtResult.append("<PAGE");
                    // Attributes are copied as-is, so a missing one appears as the text null.
                    txtResult.append(" number=\"" + page.getAttributeValue("number") + "\"");
                    txtResult.append(" width=\"" + page.getAttributeValue("width") + "\"");
                    txtResult.append(" height=\"" + page.getAttributeValue("height") + "\">");
                    txtResult.append(tmpBuf);
                    txtResult.append("</PAGE>");
                }
            }

            txtResult.append("</SEARCH>");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Error while searching the book for " + searchTerm + " - " + e.toString());
        }
        // The result, or null, is also written to standard output on every call.
        System.out.println(txtResult);
        // The apostrophes and ampersands are removed after the XML is assembled, so they also
        // disappear from attribute values and matched words.
        if(txtResult == null)
            return null;
        else
            return txtResult.toString().replaceAll("'", "").replaceAll("&", "");
    }


    /**
     * Returns 0 when scandata had no Title page; otherwise the stored leaf string is parsed back
     * to an int.
     */
    public int getTitlePageLeaf()
    {
        int titleLeaf = 0;

        if(bookProperties.containsKey("titleLeaf"))
            titleLeaf = Integer.parseInt((String)bookProperties.get("titleLeaf"));

        return titleLeaf;
    }

    /**
     * Leaf numbers are zero-padded by prefixing 000 and keeping the last four characters. Width
     * and height are halved once per resolution level. Example: leaf 7 at level 2 for a 1600x2400
     * jp2 gives page=0007.jp2&width=400&height=600&level=2. Leaf 12345 keeps only 2345.
     */
    public static String getImageUrlByLeafNumber(int leafNumber, int resolutionLevel, String baseUrl, String zipName,
                                                 String imageFormat, int width, int height)
    {
        String s = "000" + leafNumber;
        return (baseUrl + "&zip=" + zipName + "&page=" + s.substring(s.length() - 4) + "." + imageFormat + "&width=" +
                Math.round(width / Math.pow(2.0d, resolutionLevel)) + "&height=" +
                Math.round(height / Math.pow(2.0d, resolutionLevel)) + "&level=" + resolutionLevel);
    }

    /**
     * Method to get the zip file name as a String
     */
    public String getZipFileName()
    {
        return((String)bookProperties.get("zip"));
    }

    /**
     * Method to get the image file name inside the zip as a String
     */
    public String getPageFileName(int leafNumber)
    {
        // A leaf missing from leafNumbers is replaced by the first listed leaf, so the name always
        // points at a scanned page. leafNumbers must be non-empty, or get(0) throws.
        String pageString = String.valueOf(leafNumber);

        //validate the page to see whether its in the leaf list, if not use the first leaf
        if(!((List)bookProperties.get("leafNumbers")).contains(pageString))
        {
            pageString = (String)((List)bookProperties.get("leafNumbers")).get(0);
        }

        // Same four-digit padding as getImageUrlByLeafNumber: 5 becomes 0005, and 123 becomes
        // 000123, trimmed to 0123.
        StringBuffer buf = new StringBuffer("000");

        buf.append(pageString);
        if(buf.length() > 4)
        {
            buf.delete(0, buf.length() - 4);
        }

        //append the leaf extension eg. 0014.jp2 here extension is jp2
        buf.append("." + (String)bookProperties.get("imageFormat"));

        return(buf.toString());
    }


    /**
     * Gets the Dimension of a leaf (height & width).
     *
     * @param leaf The leaf number to get the Dimension for.
     */
    public Dimension getPageDimensionByLeaf(int leaf)
    {
        // For an unknown leaf, indexOf gives -1 and getPageDimension then throws
        // IndexOutOfBoundsException. Unlike getPageFileName, there is no fallback to the first
        // leaf.
        return getPageDimension(((List)bookProperties.get("leafNumbers")).indexOf(String.valueOf(leaf)));
    }

    /**
     * Gets the Dimension of a page (height & width).
     *
     * @param pageIndex The index of the page in the leaf list.
     */
    public Dimension getPageDimension(int pageIndex)
    {
        // Relies on pageWidths and pageHeights sharing the index order of leafNumbers. A page
        // whose origWidth or origHeight was absent is stored as null, and parseInt then throws.
        return( new Dimension(Integer.parseInt((String)((List)bookProperties.get("pageWidths")).get(pageIndex)),
                Integer.parseInt((String)((List)bookProperties.get("pageHeights")).get(pageIndex))) );
    }


    /**
     * Get the book name
     */
    public String getBookName()
    {
        return (String)bookProperties.get("bookName");
    }

    /**
     * Is book search enabled.
     */
    public boolean isSearchEnabled()
    {
        // Always false, whether or not searchBook would find a *_text.xml file.
        return false;
    }

    /**
     * A location is valid only if it is a non-empty directory with a subdirectory named exactly
     * JP2K and an entry named scandata.xml in any letter case. It checks only the folder layout;
     * it neither parses scandata.xml nor looks for the zips that getBookDetails requires.
     */
    public static boolean isBookValid(String booklocation)
    {
        boolean validBook = false;

        File bookLocation = new File(booklocation);

        if(bookLocation.isDirectory())
        {
            File[] files = bookLocation.listFiles();

            if(files == null || files.length == 0)
            {
                return false;
            }

            //check the availability of the Image folder JP2K
            //and scandata.xml

            boolean jp2kImageFolder = false;
            boolean scanDataPresent = false;

            // Scans from the last entry backward and stops at the first match.
            for(int i = files.length; i > 0 && !jp2kImageFolder; i--)
            {
                if(files[i - 1].isDirectory() && files[i - 1].getName().equals("JP2K"))
                {
                    jp2kImageFolder = true;
                }
            }

            if(!jp2kImageFolder)
            {
                return false;
            }
            else
            {
                validBook = jp2kImageFolder;
            }

            for(int i = files.length; i > 0 && !scanDataPresent; i--)
            {
                if(files[i - 1].getName().equalsIgnoreCase(SCANDATA_FILENAME))
                {
                    scanDataPresent = true;
                }
            }

            if(!scanDataPresent)
            {
                return false;
            }
            else
            {
                validBook = scanDataPresent;
            }
        }
        else
        {
            return validBook;
        }

        return validBook;
    }

    /**
     * Lists visible regular files ending in .pdf or .txt, in any case, in reverse of the order
     * File.list returned them. It returns null, not an empty list, when there are none or the path
     * is not a directory.
     */
    private List getDownloadableBookFiles()
    {
        File bookFolderFile = new File(bookFolder);
        List<String> bookFileList = null;

        if(bookFolderFile != null && bookFolderFile.isDirectory())
        {
            String fileNameArray[] = bookFolderFile.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {

                    // The filter rebuilds a File from the directory and name so it can test isFile
                    // and isHidden.
                    File bookFile = new File(dir.getPath() + File.separator + name);

                    return (bookFile.isFile() && !bookFile.isHidden()) && (name.toLowerCase().endsWith(".pdf") || name.toLowerCase().endsWith(".txt"));
                }
            });

            if(fileNameArray != null && fileNameArray.length > 0)
            {
                bookFileList = new ArrayList(fileNameArray.length);

                for(int i = fileNameArray.length; i > 0; i--)
                {
                    if(fileNameArray[i - 1].toLowerCase().endsWith(".pdf") || fileNameArray[i - 1].toLowerCase().endsWith(".txt"))
                    {
                        bookFileList.add(fileNameArray[i - 1]);
                    }
                }
            }
        }
        return bookFileList;
    }
}
