/*
 * Maps a layout resource id and its inflated root view to the matching binding class for the
 * fifteen layouts registered here. A static table turns each R.layout id into a small local
 * number. getDataBinder switches on that number, checks the root view's tag against the exact
 * string expected for that layout, and only then builds the binding. Layout ids missing from the
 * table fall through to null. collectDependencies returns the base adapters library's mapper as a
 * dependency, and getDataBinders never produces a binding.
 */
package com.ellatix.quotescreator;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityCreateQuotesBinding;
import databinding.ActivityMain2Binding;
import databinding.ActivityMain3Binding;
import databinding.FragmentOnlineStickersBinding;
import databinding.FragmentTemplateCategoryBinding;
import databinding.LayoutManageImageBinding;
import databinding.LayoutManageStickersBinding;
import databinding.RichEditorActivityMainBinding;
import databinding.RichEditorEditTableActivityBinding;
import databinding.RichEditorFragmentEditHyperlinkBinding;
import databinding.RichEditorFragmentEditTableBinding;
import databinding.RichEditorFragmentEditorMenuBinding;
import databinding.RichEditorFragmentFontSettingBinding;
import databinding.RichEditorItemFontSettingBinding;
import databinding.RichEditorViewColorPaletteBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers run from 1 to 15 and must stay unique and above zero, because SparseIntArray.get
   * answers 0 for a missing key and getDataBinder reads 0 as a layout this class does not handle.
   */
  private static final int LAYOUT_ACTIVITYCREATEQUOTES = 1;

  private static final int LAYOUT_ACTIVITYMAIN2 = 2;

  private static final int LAYOUT_ACTIVITYMAIN3 = 3;

  private static final int LAYOUT_FRAGMENTONLINESTICKERS = 4;

  private static final int LAYOUT_FRAGMENTTEMPLATECATEGORY = 5;

  private static final int LAYOUT_LAYOUTMANAGEIMAGE = 6;

  private static final int LAYOUT_LAYOUTMANAGESTICKERS = 7;

  private static final int LAYOUT_RICHEDITORACTIVITYMAIN = 8;

  private static final int LAYOUT_RICHEDITOREDITTABLEACTIVITY = 9;

  private static final int LAYOUT_RICHEDITORFRAGMENTEDITHYPERLINK = 10;

  private static final int LAYOUT_RICHEDITORFRAGMENTEDITTABLE = 11;

  private static final int LAYOUT_RICHEDITORFRAGMENTEDITORMENU = 12;

  private static final int LAYOUT_RICHEDITORFRAGMENTFONTSETTING = 13;

  private static final int LAYOUT_RICHEDITORITEMFONTSETTING = 14;

  private static final int LAYOUT_RICHEDITORVIEWCOLORPALETTE = 15;

  /**
   * Keyed by R.layout id and valued by the local number. It is sized for exactly the 15 entries
   * put in the static block below and is only read after that block has run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each layout is registered once here and needs a matching case in getDataBinder; a layout put
    // here without a case would reach the switch, match nothing and end with null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_quotes, LAYOUT_ACTIVITYCREATEQUOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main2, LAYOUT_ACTIVITYMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main3, LAYOUT_ACTIVITYMAIN3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online_stickers, LAYOUT_FRAGMENTONLINESTICKERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_template_category, LAYOUT_FRAGMENTTEMPLATECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_manage_image, LAYOUT_LAYOUTMANAGEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_manage_stickers, LAYOUT_LAYOUTMANAGESTICKERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_activity_main, LAYOUT_RICHEDITORACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_edit_table_activity, LAYOUT_RICHEDITOREDITTABLEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_fragment_edit_hyperlink, LAYOUT_RICHEDITORFRAGMENTEDITHYPERLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_fragment_edit_table, LAYOUT_RICHEDITORFRAGMENTEDITTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_fragment_editor_menu, LAYOUT_RICHEDITORFRAGMENTEDITORMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_fragment_font_setting, LAYOUT_RICHEDITORFRAGMENTFONTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_item_font_setting, LAYOUT_RICHEDITORITEMFONTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rich_editor_view_color_palette, LAYOUT_RICHEDITORVIEWCOLORPALETTE);
  }

  /**
   * Returns a one-element list holding the base adapters library's mapper, so the data binding
   * runtime consults that mapper alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_main2 yields 2, while an id not registered above yields 0, so
    // the view is never touched and the method ends with null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout requires the root view to carry a tag; a missing tag fails with
      // RuntimeException before any case is tried, instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and throws IllegalArgumentException, carrying the
      // received tag, for any other value, so a view whose tag does not match layoutId is rejected
      // rather than bound.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCREATEQUOTES: {
          // The tag check is exact string equality: with layoutId set to
          // R.layout.activity_create_quotes, the tag "layout/activity_create_quotes_0" builds
          // ActivityCreateQuotesBinding, and any other tag throws.
          if("layout/activity_create_quotes_0".equals(tag)) {
            return new ActivityCreateQuotesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_quotes is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN2: {
          if("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN3: {
          if("layout/activity_main3_0".equals(tag)) {
            return new ActivityMain3Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONLINESTICKERS: {
          if("layout/fragment_online_stickers_0".equals(tag)) {
            return new FragmentOnlineStickersBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_online_stickers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEMPLATECATEGORY: {
          if("layout/fragment_template_category_0".equals(tag)) {
            return new FragmentTemplateCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_template_category is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMANAGEIMAGE: {
          if("layout/layout_manage_image_0".equals(tag)) {
            return new LayoutManageImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_manage_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMANAGESTICKERS: {
          if("layout/layout_manage_stickers_0".equals(tag)) {
            return new LayoutManageStickersBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_manage_stickers is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORACTIVITYMAIN: {
          if("layout/rich_editor_activity_main_0".equals(tag)) {
            return new RichEditorActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITOREDITTABLEACTIVITY: {
          if("layout/rich_editor_edit_table_activity_0".equals(tag)) {
            return new RichEditorEditTableActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_edit_table_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORFRAGMENTEDITHYPERLINK: {
          if("layout/rich_editor_fragment_edit_hyperlink_0".equals(tag)) {
            return new RichEditorFragmentEditHyperlinkBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_fragment_edit_hyperlink is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORFRAGMENTEDITTABLE: {
          if("layout/rich_editor_fragment_edit_table_0".equals(tag)) {
            return new RichEditorFragmentEditTableBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_fragment_edit_table is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORFRAGMENTEDITORMENU: {
          if("layout/rich_editor_fragment_editor_menu_0".equals(tag)) {
            return new RichEditorFragmentEditorMenuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_fragment_editor_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORFRAGMENTFONTSETTING: {
          if("layout/rich_editor_fragment_font_setting_0".equals(tag)) {
            return new RichEditorFragmentFontSettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_fragment_font_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORITEMFONTSETTING: {
          if("layout/rich_editor_item_font_setting_0".equals(tag)) {
            return new RichEditorItemFontSettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_item_font_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_RICHEDITORVIEWCOLORPALETTE: {
          if("layout/rich_editor_view_color_palette_0".equals(tag)) {
            return new RichEditorViewColorPaletteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rich_editor_view_color_palette is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup table, since every registered id either
    // returns a binding or throws above.
    return null;
  }

  /**
   * Handles bindings that span several root views; for a registered layout it only validates the
   * first view's tag, and it returns null in every case that does not throw.
   */
  @Override
  public ViewDataBinding getDataBinders(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null here, before views[0] is read, which would otherwise fail.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for null, which throws RuntimeException
      // just as in getDataBinder; other tag values are not compared.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // no layout here binds several root views
    return null;
  }
}
