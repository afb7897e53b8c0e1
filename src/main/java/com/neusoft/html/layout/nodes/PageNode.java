/*
 * A page in the HTML layout tree that collects laid-out items as children, sizes itself and finds
 * its text offset range when its layout stage changes, adds border, background, colour and
 * annotation decorators on relayout, and draws them around its children. Text queries go through
 * two caches: a flattened child list and a list of its CharNode items, and building the second
 * also registers TouchInterceptor children as touch listeners. Touch events go to those listeners
 * first, then through a small state machine of touch-down, long-press and tap tasks posted on an
 * Android Handler, with footnote and digest regions hit-tested from pageRegions and touchRegions.
 * Video, note and zoomed-image requests go to a ClientInteractive when one is set; clear() empties
 * the caches, and later queries rebuild them from whatever children remain.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.neusoft.html.HtmlPage;
import com.neusoft.html.HtmlPageView;
import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.border.BorderPainter;
import com.neusoft.html.elements.support.decorator.BoxDecorator;
import com.neusoft.html.elements.support.decorator.ColorBlock;
import com.neusoft.html.elements.support.decorator.ImageDrawable;
import com.neusoft.html.elements.support.style.StyleParser;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.widget.BookNoteWidget;
import com.neusoft.html.layout.nodes.widget.ExclusionWidget;
import com.neusoft.html.layout.nodes.widget.NoteWidget;
import com.neusoft.html.layout.nodes.widget.TouchInterceptor;
import com.neusoft.html.layout.nodes.widget.VideoPlayer;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.HighlightAnnotation;
import com.neusoft.html.view.region.BookDigestRegion;
import com.neusoft.html.view.region.FootNoteRegion;
import com.neusoft.html.view.region.Region;
import com.neusoft.html.view.region.RegionFilter;
import com.neusoft.html.view.region.RegionSet;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.core.BackgroundImage;
import com.neusoft.reader.core.Page;
import com.neusoft.reader.core.PageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves both as the root block of a page's layout and as the Page handed to the reader core; the
 * widget-facing methods below (playVideo, changeVideoQuality, showNote, showZoomedImage) act only
 * when clientInteractive has been set.
 */
public class PageNode extends BlockNode implements Page,EventCallback
{
    /**
     * Read by relayout: a tiled background image is added as a decorator only when this is 0, so
     * later pages of the same block do not repeat it.
     */
    protected int layoutIndex;
    public float scaleX;
    public float scaleY;
   
    protected ClientInteractive clientInteractive;
    /**
     * Set on ACTION_DOWN and cleared on UP or any unhandled action; UP and MOVE events that arrive
     * without a preceding down are ignored.
     */
    private boolean touchDown;
    /**
     * Touch-down position, kept so that MOVE can measure the distance against the touch slop and
     * so that onPressDown gets the original point.
     */
    int downX;
    int downY;
    private VideoPlayer mediaPlayer;
    private ExclusionWidget zoomedImage;
    private NoteWidget noteWidget;

    protected int startInData=0;
    protected int pageIndex=0;
    protected int endInData=0;
    protected String pageTitle="";
    /**
     * Cache built by getPageCharacterContent; null or empty means it has not been built yet.
     */
    protected String pageContent="";
    protected List imageNames=null;
    protected String chapterId=null;
    protected int pageNumber=0;
    /**
     * Cache of the CharNode items among the flattened children, in flattened order, built by
     * getContentPageLines.
     */
    protected List contentLines=null;
    protected List annotations=new ArrayList();
    /**
     * Searched by findRegion before touchRegions. clearExtraAnnotations sets both lists to null,
     * and addRegion and addTouchRegion recreate them.
     */
    protected  List pageRegions=new ArrayList();
    protected  List touchRegions=new ArrayList();
    protected  boolean fillExtraAnt=false;
    protected boolean fillAnnotation=false;
    private int characterCount=0;
    private PageType pageType=PageType.NORMAL;
    /**
     * Filled by getContentPageLines. clear() sets this to null, after which addTouchListener
     * silently drops new listeners.
     */
    private List touchListeners=new ArrayList();
    public boolean skipRelayout=false;
    public boolean flagged=false;
    public float defaultWidth=480;
    public float defaultHeight=854;
    private BackgroundImage ttsTag=null;
    /**
     * new Handler() binds to the Looper of the constructing thread, so a page has to be created on
     * a thread that has a Looper, and the long-press and tap tasks run on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Region hit on ACTION_DOWN; handleNoteTap and onLongPress consume it and set it back to null,
     * so a region fires at most once per touch.
     */
    private RegionSet selectedRegion=null;
    /**
     * The page geometry HtmlPageView gives: the top and bottom edges of the content area (leftEdge
     * is the top, topEdge the bottom), the content size and the view size.
     */
    public float leftEdge;
    public float topEdge;
    public float contentLeft;
    public float contentTop;
    public float contentWidth;
    public float contentHeight;
    /**
     * Field initializers run in order, so these start at defaultWidth and defaultHeight (480 and
     * 854).
     */
    public float pageWidth=defaultWidth;
    public float pageHeight=defaultHeight;
    /**
     * A line that starts below limitY does not fit on the page.
     */
    public float limitY=(box!=null&&box.boundHeight>0)?box.boundHeight-box.bottom:Float.MAX_VALUE;
    /**
     * Captures box as it is when field initializers run; later changes to box do not update this
     * field.
     */
    public LayoutBox pageBox=box;
    /**
     * Set when the page is laid out only to measure it, so widgets skip reading their content.
     */
    public boolean measureOnly=false;
    /**
     * Set while restaging of cut blocks is put off until the page is complete.
     */
    public boolean layoutDeferred=false;
    /**
     * Whether the page is laid out to fill it as far as it goes (the paging pass).
     */
    public boolean fillFlag=false;
    /**
     * Pages are laid out forward from layoutIndex (the next page), or backward up to it.
     */
    private boolean forward=true;
    
    /**
     * Passes null as BlockNode's first argument, then takes position from HtmlPageView.defaultMode
     * and lineSpacing from HtmlPageView.maxZoom.
     */
    public PageNode(LayoutBox box,ComputedStyle style)
    {
        super(null,box);
        fillExtraAnt=false;
        fillAnnotation=false;

        this.style=style;
        this.position=HtmlPageView.defaultMode;
        this.lineSpacing=HtmlPageView.maxZoom;
    }

    /**
     * Same as the two-argument constructor, but also records where the page's content starts and
     * how long it is.
     */
    public PageNode(LayoutBox box,ComputedStyle style,int offset,int contentLength)
    {
        super(null,box);
        fillExtraAnt=false;
        fillAnnotation=false;
        this.startOffset=offset;
        this.length=contentLength;
        this.style=style;
        this.position=HtmlPageView.defaultMode;
        this.lineSpacing=HtmlPageView.maxZoom;
    }
    
    /**
     * Does nothing when handler is null, so a task can be cancelled even if none was ever posted.
     */
    private void removeDelayed(Runnable task)
    {
        if(handler!=null)
        {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Recreates the handler if it is missing; it then binds to the calling thread's Looper.
     */
    private void postDelayed(Runnable task,long delay)
    {
        if(handler==null)
        {
            handler=new Handler();
        }
        
        handler.postDelayed(task, delay);
    }
    
    /**
     * True from a plain touch-down until the finger moves past the slop or lifts; UP uses it to
     * tell a tap from a drag.
     */
    volatile boolean longPressPending;
    volatile boolean dragging;
    private volatile boolean tapCancelled;
    /**
     * One FlagSetterTask is reused for every long-press wait; UP drops it so the next down creates
     * a new one.
     */
    private volatile FlagSetterTask longPressTask;
    /**
     * Tap task posted on UP when double tap is enabled; a second touch-down before it runs cancels
     * it and sets tapCancelled.
     */
    volatile RelayoutTask pendingTap;
    
    /**
     * Resets the drag and pending flags and posts the long-press task at twice the system
     * long-press timeout, for example 1000 ms for a 500 ms timeout. The caller sets
     * longPressPending to true after this call.
     */
    private void startLongPressDetection()
    {
        this.dragging=false;
        this.longPressPending=false;
        if(this.longPressTask==null)
        {
            this.longPressTask=new FlagSetterTask(this);
        }
        postDelayed(longPressTask,ViewConfiguration.getLongPressTimeout()*2);
    }

    /**
     * Built once and cached. An IMGPAGE page keeps its direct children as they are; any other page
     * concatenates each child's own flattened list. Children added after the first call are not
     * reflected until clear() resets the cache.
     */
    public List getFlatChildren()
    {
        if(flatChildren==null)
        {
            flatChildren=new ArrayList();
            if(children!=null&&children.size()>0)
            {
                if(pageType==PageType.IMGPAGE)
                {
                    flatChildren.addAll(children);
                    return flatChildren;
                }
                
                Iterator iterator=children.iterator();
                
                while(iterator.hasNext())
                {
                    LayoutItem child=(LayoutItem)iterator.next();
                    flatChildren.addAll(child.getFlatChildren());
                }
            }
        }

        return flatChildren;
    }

    public boolean isFloating()
    {
        return true;
    }

    /**
     * Shrinks the limit by the page's bottom margin before delegating, ignores the superclass
     * result and returns 2 every time.
     */
    public int checkFloatClearance(PageNode floor,float maxY,boolean floating)
    {
        if(box!=null)
        {
            super.checkFloatClearance(floor,maxY-box.bottomMargin,floating);
        }
        return 2;
    }
    
    /**
     * Returns the first region that the filter accepts and whose hitTest passes, checking
     * pageRegions in order before touchRegions, or null when nothing matches. The filter is called
     * for every region, so it must not be null when either list has entries.
     */
    public RegionSet findRegion(int x,int y,int tolerance,RegionFilter filter)
    {
        if(pageRegions!=null)
        {
            Iterator it=pageRegions.iterator();
            
            while(it.hasNext())
            {
                RegionSet item=(RegionSet)it.next();
                
                if(filter.accept(item))
                {
                    if(item.hitTest(x,y,tolerance))
                    {
                        return item;
                    }
                }
            }
        }
        
        if(touchRegions!=null)
        {
            Iterator it=touchRegions.iterator();
            
            while(it.hasNext())
            {
                RegionSet item=(RegionSet)it.next();
                
                if(filter.accept(item))
                {
                    if(item.hitTest(x, y, tolerance))
                    {
                        return item;
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Uses a hit tolerance of 10.
     */
    public RegionSet findRegion(int x,int y,RegionFilter filter)
    {
        return findRegion(x,y,10,filter);
    }
    
    public HtmlPage htmlPage;

    public void setHtmlPage(HtmlPage page)
    {
        this.htmlPage=page;
    }

    public void onPrepareLine(PageNode page,LayoutBox box,ComputedStyle style,LayoutItem child,LayoutBox childBox)
    {
    }

    public void onPrepareLineFlagged(PageNode page,LayoutBox box,ComputedStyle style,LayoutItem child,LayoutBox childBox,boolean flagged)
    {
    }

    /**
     * Sums each child's vertical extent (block height plus top and bottom margins and padding)
     * into the page's content height. Children without a box are removed while doing so, and if
     * none remain, or box or children is null, the page is cleared instead.
     */
    public void onStageChange(PageNode page,LayoutBox box,LayoutStage stage,ComputedStyle style)
    {
        
        float contentHeight=0;
        int count=0;
        LayoutItem item;
        LayoutBox childBox;

        if(box!=null&&children!=null)
        {
            count=children.size();

            if(count>0)
            {
                for(int i=0;i<count;i++)
                {
                    item=(LayoutItem)children.get(i);
                    childBox=item.getBox();
                    
                    if(childBox != null)
                    {
                        contentHeight+=(childBox.getBlockHeight()+childBox.bottomMargin+childBox.topMargin+childBox.topPadding+childBox.bottomPadding); 
                    }
                    else
                    {
                        // Steps count and i back after the removal so the loop reads the element
                        // that shifted into slot i. For example, with [A, B(no box), C], removing
                        // B at i=1 makes count 2 and revisits i=1, which is now C.
                        count--;
                        i--;
                        children.remove(item);
                    }
                }
                
                if(count>0)
                {
                    // The content width is the box width minus horizontal margins and padding, for
                    // example 480 - 20 - 20 - 0 - 0 = 440.
                    box.setContentWidth(box.width-box.leftMargin-box.rightMargin-box.leftPadding-box.rightPadding);
                    box.setContentHeight(contentHeight);
                    this.offset=((LayoutItem)children.get(0)).getOffset();
                    item=((LayoutItem)children.get(count-1));
                    int lastOffset=item.getOffset();
                    // The page spans from the first child's offset to the end of the last child;
                    // for example, first offset 100 and last offset 180 with length 20 give a
                    // content length of 100.
                    this.setContentLength(lastOffset+item.getContentLength()-offset);
                    box.stage=stage;
                    return;
                }   
            }
        }
        clear();
    }

   
   public void addTouchListener(TouchInterceptor listener)
   {
       if(this.touchListeners!=null)
       {
           touchListeners.add(listener);
       }
   }
    
    public  void addRegion(RegionSet region)
    {
        if(this.pageRegions==null)
        {
            pageRegions=new ArrayList();
        }
        
        pageRegions.add(region);
    }

    public  void setPageType(PageType type)
    {
        pageType=type;
    }

    public  void setTTSTag(BackgroundImage tag)
    {
        ttsTag=tag;
    }

    public  boolean attach(PageNode node,LayoutBox box,ComputedStyle style)
    {
        return true;
    }

    /**
     * Adds the annotation only if an equal one is not already present.
     */
    public  void addExtraAnnotion(Annotation annotation)
    {
        if(this.annotations==null)
        {
            annotations=new ArrayList();
        }

        if(!annotations.contains(annotation))
        {
            annotations.add(annotation);
        }
    }

    /**
     * Reads only flatChildren that has already been built; before the first getFlatChildren call
     * it returns an empty string. Appends the box text of each item whose offset lies in [start,
     * end), so start 10 and end 12 take the items at offsets 10 and 11, then removes every U+E004
     * character.
     */
    public  String getTextInRange(int start,int end)
    {
        StringBuilder builder=new StringBuilder("");

        if(flatChildren!=null)
        {
            Iterator iterator=flatChildren.iterator();
            int offset=0;
            
            while(iterator.hasNext())
            {
                LayoutItem item=(LayoutItem)iterator.next();
                LayoutBox box=item.getBox();
                offset=item.getOffset();
                
                if(box!=null)
                {
                    if(offset>=start&&offset<end)
                    {
                        builder.append(box.getText());
                    }
                }
            }
        }

        return builder.toString().replaceAll("\ue004", "");
    }

    /**
     * Lays out the children only while the box is not yet at STAGE2 and then marks it STAGE2, so
     * later calls skip the children but still add decorators. Does nothing when skipRelayout is
     * set, and adds no decorators when contentLength is 0.
     */
    public void relayout(PageNode page,LayoutBox box,ComputedStyle style)
    {
        if(skipRelayout)
        {
            return;
        }
        
        int count=0;

        if(box!=null&&children!=null)
        {
            count=children.size();

            if(count>0)
            {
                if(box.stage!=LayoutStage.STAGE2)
                {
                    Iterator iterator=children.iterator();
                 
                    while(iterator.hasNext())
                    {
                        LayoutItem item=(LayoutItem)iterator.next();
                        item.relayout(page, item.getBox(),item.getStyle());
                    }
                }
                
                box.stage=LayoutStage.STAGE2;
            }
        }
        
        if(box!=null&&contentLength>0)
        {
            LayoutBox pageBox=page.box;
            
            // Top annotations are resolved against the flattened children into decorators on this
            // box; bottom annotations go onto the page box's bottom decorators instead.
            if(topAnnotations!=null&&topAnnotations.size()>0)
            {
                Iterator iterator=topAnnotations.iterator();
                
                while(iterator.hasNext())
                {
                    HighlightAnnotation annotation=(HighlightAnnotation)iterator.next();
                    
                    box.addDecorator(annotation.resolve(getFlatChildren()));
                }   
            }
            
            float htmlHeight=box.height;
            
            // Caps maxSpacing at half the box height; a box 800 high limits it to 400.
            if(maxSpacing > 0)
            {
                float half=htmlHeight * 0.5F;
                if(maxSpacing>half)
                {
                    maxSpacing=half;
                }
            }

           
            float borderInternal=0;
            
            if(border!=null)    //需要绘制边框
            {
                borderInternal=border.getBorderWidth();
                
                // The border covers the whole box, while the background below is inset by the
                // border width; with width 480 and border 2 the background spans 2 to 478.
                border.setBounds(0, 0, box.width, htmlHeight);
                
                box.addDecorator(new BorderPainter(border));
            }
            
            if(background!=null)
            {
                //计算块节点的矩形区域
                background.setBounds(borderInternal,borderInternal,box.width-borderInternal,htmlHeight-borderInternal);
                box.addTopDecorator(new BorderPainter(background));
            }

            if(bottomAnnotations!=null&&bottomAnnotations.size()>0)
            {
                Iterator iterator=bottomAnnotations.iterator();
                
                while(iterator.hasNext())
                {
                     HighlightAnnotation annotation=(HighlightAnnotation)iterator.next();
                     pageBox.addBottomDecorator(annotation.resolve(getFlatChildren()));
                }   
            }
            
            // left and top come from the box passed in, while right and bottom add this node's own
            // box width and height.
            float left=box.left;
            float top=box.top;
            float right=box.left+this.box.width;
            float bottom=box.top+this.box.height;

            if(backgroundImage!=null)
            {
                // An untiled image is added on every page; a tiled one only when layoutIndex is 0.
                if(!backgroundImage.tiled||layoutIndex==0)
                {
                    ImageDrawable drawable=new ImageDrawable(backgroundImage.getUrl(),backgroundImage.getWidth(),backgroundImage.getHeight(),(int)(right-left),(int)(bottom-top),(int)left,(int)top);
                    drawable.setDrawParams(backgroundImage.getRepeat(),-1,-1,maxSpacing);
                    drawable.setMaxSpacing(maxSpacing);
                    box.addBottomDecorator(drawable);
                    page.addImage(backgroundImage.getUrl());
                }
            }

            if(bgColor!=null&&bgColor.length()>0) 
            {
                // StyleParser.parseColor is given -1 as its default, and the result -1 is treated
                // as no colour, so no block is added.
                int color=StyleParser.parseColor(bgColor,-1);

                if(color!=-1)
                {
                    ColorBlock block=new ColorBlock(left,top,right,bottom,color);
                    block.setMaxSpacing(maxSpacing);
                    pageBox.addBottomDecorator(block);
                }
            }
        }

        // Builds the flattened-children and content-line caches (and with them the touch
        // listeners) as the last steps of relayout.
        getFlatChildren();

        if(pageType!=null&&box!=null)
        {
            if(pageType==PageType.IMGPAGE)
            {
                box.addDecorator(new ColorBlock(0,0,box.width,box.height,0xff000000,false));
            }
        }

        getContentPageLines();
    }

    /**
     * Places a block inside the page's content area. With reverseOrder it is appended and
     * positioned below the current block height; otherwise it is inserted first and positioned at
     * the content top. The available width is the page width (or fixedWidth) minus horizontal
     * margins and padding, and it is never less than 0.01.
     */
    public  void attachChild(PageNode page,BlockNode node,LayoutBox parentBox,int index)
    {
        float x=0;
        float y=0;
        float width;
        float parentX;
        float availableWidth;
        float offsetX=0.01F;
        node.position=position;
        node.lineSpacing=HtmlPageView.maxZoom;

        if(reverseOrder)
        {
            previousNode=null;
            children.add(node);
            x=box.left+box.leftMargin+box.leftPadding;
            y=box.top+box.getBlockHeight()+box.topMargin+box.topPadding;
            width=box.width;

            if(useFixedWidth)
            {
                width=fixedWidth;
            }

            availableWidth=width-box.leftMargin-box.rightMargin-box.leftPadding-box.rightPadding;
            parentX=box.left+width;

            // When margins push x past the right edge, x is pulled back just inside it with a 0.01
            // width; for example left 0, width 100, leftMargin 60 and leftPadding 50 give x 110 >
            // 100, so x becomes 99.99.
            if(x>parentX)
            {
                x=parentX-offsetX;
                availableWidth=offsetX;
            }
            else if(availableWidth<0)
            {
                availableWidth=offsetX;
            }

            parentBox.setX(x);
            parentBox.setY(y);
            parentBox.setAvailableWidth(availableWidth);
        }
        else
        {
            children.add(0,node);
            x=box.left+box.leftMargin+box.leftPadding;
            y=box.top+box.topMargin+box.topPadding;
            width=box.width;

            if(useFixedWidth)
            {
                width=fixedWidth;
            }

            availableWidth=width-box.leftMargin-box.rightMargin-box.leftPadding-box.rightPadding;
            parentX=box.left+width;

            if(x>parentX)
            {
                x=parentX-offsetX;
                availableWidth=offsetX;
            }
            else if(availableWidth<0)
            {
                availableWidth=offsetX;
            }

            parentBox.setX(x);
            parentBox.setY(y);
            parentBox.setAvailableWidth(availableWidth);
        }
    }

    public void addTouchRegion(RegionSet region)
    {
        if(touchRegions==null)
        {
            touchRegions=new ArrayList();
        }

        touchRegions.add(region);
    }

    /**
     * Accepted only with reverseOrder, and then the item must be a HighlightAnnotation or the cast
     * throws ClassCastException; otherwise it returns false and adds nothing.
     */
    public boolean addBottomAnnotation(LayoutItem item)
    {
        if(reverseOrder)
        {
            super.addBottomAnnotation((HighlightAnnotation)item);
            return true;
        }

        return false;
    }

    void onTapCancel(int x, int y)
    {
    }

    /**
     * Does not update a flatChildren cache that has already been built.
     */
    public void addChild(LayoutItem item)
    {
        if(children==null)
        {
            children=new ArrayList();
        }

        children.add(item);
    }

    /**
     * Allows duplicates; setImagePath is the variant that skips URLs already present.
     */
    public void addImage(String url)
    {
        if(imageNames==null)
        {
            imageNames=new ArrayList();
        }

        imageNames.add(url);
    }

    /**
     * Records the player and invalidates the page before asking for the new quality; does nothing
     * without a clientInteractive.
     */
    public void changeVideoQuality(VideoPlayer mediaPlayer,MediaUrl url)
    {
        if(this.clientInteractive!=null)
        {
            this.mediaPlayer=mediaPlayer;
            this.clientInteractive.invalidatePage(this);
            this.clientInteractive.changeVideoQuality(url);
        }
    }

    /**
     * Sets the lists to null rather than only emptying them, so addTouchListener is ignored
     * afterwards, while getFlatChildren and getContentPageLines rebuild as empty.
     */
    public void clear()
    {
        if(this.touchListeners!=null)
        {
            this.touchListeners.clear();
            this.touchListeners=null;
        }
        
        if(this.flatChildren!=null)
        {
            this.flatChildren.clear();
            this.flatChildren=null;
        }
        
        if(this.children!=null)
        {
            this.children.clear();
            this.children=null;
        }
        
        if(this.imageNames!=null)
        {
            this.imageNames.clear();
            this.imageNames=null;
        }
        
        this.pageTitle=null;
        
        if(this.annotations!=null)
        {
            this.annotations.clear();
            this.annotations=null;
        }

        if(this.contentLines!=null)
        {
            this.contentLines.clear();
            this.contentLines=null;
        }

        this.htmlPage=null;
        this.ttsTag=null;
        super.clear();
    }

    /**
     * Empties the extra annotations and sets them and both region lists to null, and resets both
     * fill flags; addExtraAnnotion, addRegion and addTouchRegion recreate the lists on their next
     * use.
     */
    public  void clearExtraAnnotations()
    {
        if(annotations!=null)
        {
            annotations.clear();
        }

        if(this.pageRegions!=null)
        {
            this.pageRegions.clear();
            this.pageRegions=null;
        }
        
        if(this.touchRegions!=null)
        {
            this.touchRegions.clear();
            this.touchRegions=null;
        }
        
        annotations=null;
        
        fillExtraAnt=false;
        fillAnnotation=false;
    }

    public void setStartInData(int offset)
    {
        this.startInData=offset;
    }

    void onDragEnd(int x, int y)
    {
    }

    public boolean isReplaced()
    {
        return false;
    }

    /**
     * Paints the box decorators, then the children, then the bottom decorators, so the bottom
     * decorators end up over the children. box.getDecorators() must return a non-null list, and
     * every child must be a RenderNode.
     */
    public void draw(Canvas canvas)
    {
        List decorators=null;
        BoxDecorator decorator=null;

        if(this.box!=null)
        {
            float x=box.left;
            float y=box.top;
            decorators=box.getDecorators();
           
            for(final Iterator itr=decorators.iterator();itr.hasNext();)
            {
                decorator=(BoxDecorator)itr.next();
                decorator.paint(x,y,canvas);
            }

            if(children!=null)
            {
                Iterator children=this.children.iterator();
    
                while(children.hasNext())
                {
                    RenderNode node=(RenderNode)(children.next());
                    node.draw(canvas);
                }
            }

            decorators=box.getBottomDecorators();
    
            if(decorators!=null)
            {
                for(final Iterator itr=decorators.iterator();itr.hasNext();)
                {
                    decorator=(BoxDecorator)itr.next();
                    decorator.paint(x,y,canvas);
                }
            }
        }
    }

    public void setEndInData(int offset)
    {
        this.endInData=offset;
    }

    /**
     * Acts only when the region hit on touch-down belongs to a FootNoteRegion and a
     * clientInteractive is set. It clears selectedRegion and shows the note anchored at the
     * region's first rectangle, returning the client's answer; otherwise it returns false.
     */
    boolean handleNoteTap(int x, int y)
    {
        if(selectedRegion!=null)
        {
            if(selectedRegion!=null)
            {
                 if(selectedRegion.getOwner()!=null)
                 {
                     if(selectedRegion.getOwner() instanceof FootNoteRegion)
                     {
                         if(clientInteractive!=null)
                         {
                             FootNoteRegion footNote=(FootNoteRegion)selectedRegion.getOwner();
                             
                             if(footNote!=null)
                             {
                                 Rectangle[] rects=selectedRegion.getRects();
                                 selectedRegion=null;
                                 return clientInteractive.showBookNote(footNote.getAnnotation(), rects[0]);
                             }
                             
                         }
                     }
                 }
            }
        }

        return false;
    }

    public void setLayoutIndex(int index)
    {
        this.layoutIndex=index;
    }

    void onTap(int x, int y)
    {
    }

    public void setFlagged(boolean b)
    {
        this.flagged=b;
    }

    void onDrag(int x,int y)
    {
    }

    public void setHasFillAnnotation(boolean fill)
    {
        this.fillAnnotation=fill;
    }

    public String getChapterId()
    {
        return chapterId;
    }

    public int getCharacterCount()
    {
        return characterCount;
    }

    public int getEndInData()
    {
        return endInData;
    }

    public String getOrgText()
    {
        return getPageCharacterContent();
    }

    /**
     * Built once from the CharNode texts and cached; characterCount is set at the same time, so
     * getCharacterCount returns 0 until this has been called.
     */
    public String getPageCharacterContent()
    {
        if(this.pageContent==null||pageContent.length()==0)
        {
            StringBuilder builder=new StringBuilder(); 
            this.contentLines=getContentPageLines();
            Iterator iterator=contentLines.iterator();
            
            while(iterator.hasNext())
            {
                CharNode node=(CharNode)iterator.next();
                builder.append(node.getText());
            }
            
            pageContent=builder.toString();
            characterCount=pageContent.length();
        }
        
        return pageContent;
    }

    public PageType getPageType()
    {
        return pageType;
    }

    public int getStartInData()
    {
        return startInData;
    }

    public  BackgroundImage getTTSTag()
    {
        return ttsTag;
    }

    void onPressDown(int x,int y)
    {
    }

    public boolean hasBorder()
    {
         return background!=null;
    }

    public boolean hasFillExtraAnt()
    {
        return fillExtraAnt;
    }

    /**
     * Matches by substring, so "a.png" matches a stored "images/a.png".
     */
    public  boolean hasImage(String img)
    {
        if(imageNames!=null)
        {   
            Iterator imgs=imageNames.iterator();
            
            while(imgs.hasNext())
            {
                String image=(String)imgs.next();
                
                if(image.contains(img))
                {
                    return true;
                }
            }
        }   
    
        return false;
    }

    void onMove(int x, int y)
    {   
    }

    public void invalidate(Rectangle area)
    {
       if(this.clientInteractive!=null)
       {
           Log.i("","zxc invalidate(Rectangle rect)");
       }
    }

    /**
     * True only when the page has no CharNode lines and at least one flattened child, and every
     * flattened child is an ExclusionWidget or VideoPlayer; the first other kind of item breaks
     * out of the labelled block to the final false.
     */
    public boolean isMediaPage()
    {
        this.contentLines=getContentPageLines();
        confirmHasImages: {
        if(contentLines!=null&&contentLines.size()>0)
        {
            return false;
        }
        
        List items=getFlatChildren();
        if(items==null){
        	return false;
        }
        if(items != null&&items.size()>0)
        {
            LayoutItem item;
            for(Iterator iterator=items.iterator();iterator.hasNext();)
            {
                item=(LayoutItem)iterator.next();
                if(!(item instanceof ExclusionWidget)&&!(item instanceof VideoPlayer)){
                	break  confirmHasImages;
                }
                
            }

            return true;
        }
        }
        return false;
    }

    /**
     * Also builds the content-line cache, which registers touch listeners as a side effect.
     */
    public boolean isNoneTextPage()
    {
        contentLines=getContentPageLines();
        
        if(contentLines==null||contentLines.size()==0)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Clamps [start, end] to the page's offset range; for example, page offset 100 and length 50
     * with a request of 90 to 120 give 100 to 120, that is 20 slots. A zero-length range is
     * widened to one character, and null is returned when the range misses the page or no line
     * falls in it.
     */
    public Rectangle[] getRangeRectangles(int start,int end)
    {
        List contents=getContentPageLines();
        
        int startOffset=getOffset();
        int endOffset=startOffset+this.getContentLength();   

        Rectangle[] areas=null;
        
        if(start<=end&&end>=startOffset&&start<=endOffset)   //要选择文字的范围与当前页面包含的文字范围相交
        {

            if(contents!=null)
            {
                int length=0;
                LayoutBox box=null;
                Rectangle bounds=null;
                Rectangle tmp=null;
                Rectangle prevArea=null;
                int startIndex=0,endIndex=0;
                LayoutItem prev=null,node=null;
        
                startIndex=start<startOffset?startOffset:start;
                endIndex=end>endOffset?endOffset:end;
                length=endIndex-startIndex;
                int index=0;

                if(length>=0)
                {
                    if(length==0)
                    {
                        length=1;
                        endIndex=startIndex+1;
                    }
    
                    areas=new Rectangle[length];
    
                    // Relies on content lines being in offset order: lines before the range are
                    // skipped and the first line at or past endIndex stops the loop.
                    for(Iterator itr=contents.iterator();itr.hasNext();)
                    {
                        LayoutItem item=(LayoutItem)itr.next();
                        int offset=item.getOffset();
                        
                        if(offset<startIndex)
                        {
                            continue;
                        }

                        if(offset>=endIndex)
                        {
                            break;
                        }

                        tmp=new Rectangle();
                        areas[index]=tmp;
                        box=item.getBox();
                        bounds=box.getBounds();
                        tmp.set(bounds.left,bounds.top,bounds.right,bounds.bottom);
                        
                        node=item.getParentOrSelf();

                        //同一父节点时，前一个矩形延伸到当前矩形的左边
                        if(prevArea!=null)
                        {
                            // When two consecutive lines share a parent, the previous rectangle's
                            // right edge is moved to the current left edge.
                            if(prev==node)
                            {
                                prevArea.set(prevArea.left,prevArea.top,bounds.left,prevArea.bottom);
                            }
                        }

                        prev=node;
                        index++;
                        prevArea=tmp;
                    }

                    // Trims the array to the rectangles actually filled, for example 20 slots with
                    // 12 lines hit give 12.
                    if(index==0)
                    {
                        areas=null;
                    }
                    else if(index<areas.length)
                    {
                        Rectangle[] chunks=new Rectangle[index];
                        System.arraycopy(areas,0,chunks,0,index);
                        areas=chunks;
                    }
                }
            }
        }

        return areas;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    /**
     * When the region hit on touch-down belongs to a BookDigestRegion or a FootNoteRegion and a
     * clientInteractive is set, it clears selectedRegion and passes that annotation, anchored at
     * the first rectangle, to operateBookNote; otherwise it returns false.
     */
    public boolean onLongPress(MotionEvent event)
    {
        if(selectedRegion!=null)
        {
            if(selectedRegion!=null)
            {
                 if(selectedRegion.getOwner()!=null)
                 {
                     if(clientInteractive!=null)
                     {
                         Region owner=selectedRegion.getOwner();
                         Rectangle[] rects=selectedRegion.getRects();
             
                         if(owner instanceof BookDigestRegion)
                         {
                             selectedRegion=null;
                             return clientInteractive.operateBookNote(((BookDigestRegion)owner).getAnnotation(), rects[0]);
                         }
                         else if(selectedRegion.getOwner() instanceof FootNoteRegion)
                         {
                             if(clientInteractive!=null)
                             {
                                 selectedRegion=null;
                                 return clientInteractive.operateBookNote(((FootNoteRegion)owner).getAnnotation(), rects[0]);
                             }
                         }
                     }
                 }
            }
        }
        return false;
    }

    /**
     * Any touch listener that intercepts the event ends handling with true. Otherwise the event
     * drives the down, up and move state below, and the method returns true only when a note tap
     * was handled on UP.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if(touchListeners!=null)
        {
            Iterator itr=touchListeners.iterator();
            
            while(itr.hasNext())
            {
                TouchInterceptor interceptor=(TouchInterceptor)itr.next();
                
                if(interceptor.intercept(event))
                {
                    return true;
                }
            }
        }

        int x=(int)event.getX();
        int y=(int)event.getY();
        boolean handled=false;
        boolean moved=false;

        final int action=event.getAction();

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                
                selectedRegion=null;
                
                // A down while a tap task is still waiting counts as a second tap: the task is
                // cancelled and tapCancelled is set, and no long-press wait starts.
                if(this.pendingTap!=null)
                {
                    removeDelayed(pendingTap);
                    pendingTap=null;
                    this.tapCancelled=true;
                }
                else
                {
                    startLongPressDetection();
                    this.longPressPending=true;
                }

                // The region under the finger is kept so that a tap or long press can act on it.
                this.selectedRegion=findRegion(x,y,RegionSet.FOOTNOTE_HANDLER);
                this.touchDown=true;
                this.downX=x;
                this.downY=y;
            break;

            case MotionEvent.ACTION_UP:

                if(!this.touchDown)
                {
                    selectedRegion=null;
                    break;
                }

                if(tapCancelled)
                {
                    onTapCancel(x,y);
                }
                
                if(this.dragging)
                {
                    onDragEnd(x,y);
                }
                else
                {
                    // Lifting the finger ends the long-press wait; the task is dropped so the next
                    // down creates a new one.
                    if(longPressTask!=null)
                    {
                        this.removeDelayed(longPressTask);
                        this.longPressTask=null;
                    }

                    // Still pending means the finger never left the slop. With double tap enabled
                    // the tap is deferred by the double-tap timeout; otherwise the note tap is
                    // handled at once.
                    if(this.longPressPending)
                    {
                        if(isDoubleTapEnabled())
                        {
                            if(this.pendingTap==null)
                            {
                                this.pendingTap=new RelayoutTask(this);
                            }

                            this.postDelayed(pendingTap,ViewConfiguration.getDoubleTapTimeout());
                        }
                        else
                        {
                            handled=this.handleNoteTap(x,y);
                        }
                    }
                    else
                    {
                        this.onTap(x,y);
                    }
                }

                this.tapCancelled=false;
                this.longPressPending=false;
                this.touchDown=false;
                break;

            case MotionEvent.ACTION_MOVE:

                if(!this.touchDown)
                {
                    selectedRegion=null;
                    break;
                }

                // HtmlPageView.getInstance() must return a view here. A move counts once either
                // axis exceeds the scaled touch slop; for example, slop 16, down at (100,100) and
                // move to (110,120) give dy 20 > 16.
                HtmlPageView view=HtmlPageView.getInstance();
                ViewConfiguration vc=ViewConfiguration.get(view.getContext());
                int delta=vc.getScaledTouchSlop();
                moved=Math.abs(downX-x)>delta||Math.abs(downY-y)>delta;

                if(moved)
                {
                    this.tapCancelled=false;
                }

                if(this.dragging)
                {
                    onDrag(x,y);
                    break;
                }
                else if(this.longPressPending&&moved)
                {
                    // The first move past the slop cancels the pending tap and the long-press wait
                    // and reports the press at the original down point.
                    if(this.pendingTap!=null)
                    {
                        this.removeDelayed(pendingTap);
                        this.pendingTap=null;
                    }

                    if(this.longPressTask!=null)
                    {
                        this.removeDelayed(longPressTask);
                    }

                    this.onPressDown(downX,downY);
                    this.longPressPending=false;
                }
                
                if(!this.longPressPending)
                {
                    this.onMove(x,y);
                }
                break;
                
            // Other actions, including ACTION_CANCEL and secondary-pointer events (getAction is
            // not masked), end the touch and drop the selected region.
            default:
                this.touchDown=false;
                selectedRegion=null;
                break;
        }
        
        return handled;
    }

    /**
     * Built once from the flattened children. TouchInterceptor items are registered as touch
     * listeners during this pass, so registration happens once per cache build.
     */
    public List getContentPageLines()
    {
        if(this.contentLines==null)
        {
            this.contentLines=new ArrayList();
            this.flatChildren=this.getFlatChildren();
    
            Iterator iterator=flatChildren.iterator();
       
            while(iterator.hasNext())
            {
                LayoutItem item=(LayoutItem)iterator.next();

                if(item instanceof CharNode)
                {
                    this.contentLines.add((CharNode)item);
                }
                else if(item instanceof TouchInterceptor)
                {
                    addTouchListener((TouchInterceptor)item);
                }
            }
        }
        
        return this.contentLines;
    }

    /**
     * Records the player and forwards the request only when a clientInteractive is set.
     */
    public void playVideo(VideoPlayer mediaPlayer,MediaUrl url,int quality)
    {
        if(this.clientInteractive!=null)
        {
            this.mediaPlayer=mediaPlayer;

            this.clientInteractive.playVideo(url,quality);
        }
    }

    public List getAnnotations()
    {
        return annotations;
    }
    
    public List getRegions()
    {
        return pageRegions;
    }
    
    public List getTouchRegions()
    {
        return this.touchRegions;
    }
    
    /**
     * Puts the zoomed image back to state 0 and redraws the page; does nothing when no image is
     * zoomed.
     */
    public void recoverImage()
    {
        if(this.zoomedImage!=null)
        {
            this.zoomedImage.setZoomState(0);
            this.zoomedImage=null;
                    
            if(this.clientInteractive!=null)
            {
                this.clientInteractive.invalidatePage(this);
            }
        }
    }

    public void setChapterId(String id)
    {
        this.chapterId=id;
    }

    public void setClientInteractive(ClientInteractive interactive)
    {
        this.clientInteractive=interactive;
    }

    public void setHasFillExtraAnt(boolean fill)
    {
        this.fillExtraAnt=fill;
    }

    public void showBookNote(BookNoteWidget widget,String data,Rectangle target)
    {
    }

    public void showNote(NoteWidget widget,String data,Rectangle target)
    {
        if(clientInteractive!=null)
        {
            noteWidget=widget;
            
            clientInteractive.showNote(data,target);
        }
    }

    /**
     * Keeps one image zoomed at a time: a different image that is already zoomed goes back to
     * state 0 before the new one is set to 1. Nothing happens without a clientInteractive.
     */
    public void showZoomedImage(ExclusionWidget image,String anchor,Rectangle target,String altText)
    {
        if(clientInteractive!=null)
        {
            if(this.zoomedImage!=null&&this.zoomedImage!=image)
            {
                this.zoomedImage.setZoomState(0);
            }
            
            zoomedImage=image;
            zoomedImage.setZoomState(1);
            this.clientInteractive.invalidatePage(this);
            this.clientInteractive.showZoomedImage(anchor,target,altText);
        }
    }

    /**
     * Returns false here, so UP handles a note tap at once and no tap task is posted unless a
     * subclass in the package overrides this.
     */
    boolean isDoubleTapEnabled()
    {
        return false;
    }

    public boolean isSelectable()
    {
        return false;
    }

    public boolean hasFillAnnotation()
    {
        return this.fillAnnotation;
    }

    /**
     * Delegates to htmlPage when one is set; otherwise the offset is returned unchanged.
     */
    public int transformOffset(int offset,boolean returnRaw)
    {
        return htmlPage!=null?htmlPage.transformOffset(offset,returnRaw):offset;
    }
    
    public int getLayoutIndex()
    {
        return layoutIndex;
    }
    
    /**
     * Empties the children but keeps the list, unlike clear(); a flatChildren cache that has
     * already been built is left as it is.
     */
    public void clearChildren()
    {
        if(children!=null)
        {
            children.clear();
        }
    }

    public void setForward(boolean forward)
    {
        this.forward=forward;
    }

    public boolean isForward()
    {
        return forward;
    }

    /**
     * Laying out forward, layout resumes at layoutIndex: content before it is skipped.
     */
    public boolean isNested()
    {
        return forward;
    }

    public boolean isAtStart()
    {
        return forward;
    }

    /**
     * Forward pages fill from the top, so a full-page image starts a page; backward pages end at
     * layoutIndex.
     */
    public boolean isVertical()
    {
        return forward;
    }

    /**
     * Lines are checked against the page bottom while they are placed (forward layout).
     */
    public boolean isInline()
    {
        return forward;
    }

    /**
     * Forward pages cut what runs past the bottom; backward pages cut what runs above the top.
     */
    public boolean isFinalPass()
    {
        return forward;
    }

    /**
     * The page is full: no more content is laid out on it.
     */
    public void setCompleted(boolean completed)
    {
        setFlagged(completed);
    }

    public void setOverflowed(boolean overflowed)
    {
        setFlagged(overflowed);
    }

    /**
     * Ignores null and paths already recorded.
     */
    public void setImagePath(String path)
    {
        if(path!=null&&(imageNames==null||!imageNames.contains(path)))
        {
            addImage(path);
        }
    }

    /**
     * Goes through addChild, so a flatChildren cache that has already been built does not include
     * the widget.
     */
    public void addWidget(ExclusionWidget widget)
    {
        addChild(widget);
    }

    /**
     * Dragging a selection starts only on a page that has text.
     */
    boolean canDrag()
    {
        return isSelectable()&&!isNoneTextPage();
    }
}
