/*
 * Screen that renders a video explanation as a vertical list of question views inside one
 * container. findViews binds the container, and loadData fetches the data from ViedoTest and then
 * runs TestLoadUi. TestLoadUi and loadUi each add views by passing a question object and a type
 * code to LoadUiImp.loadLayout. The container must be bound before either of them runs.
 */
package com.obsavik.epaper.modules.viedoexplantion;

import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.viedoexplantion.bean.BigViedoQuestion;
import com.obsavik.epaper.modules.viedoexplantion.bean.SmallViedoQuestion;
import com.obsavik.epaper.modules.viedoexplantion.bean.ViedoExplantion;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.List;

public class ViedoExplationActivity extends BaseActivity{
    private ViewGroup container;
    private ViedoExplantion viedoExplantion;
    private String title;
    private BigViedoQuestion bigViedoQuestion;
    private List<BigViedoQuestion> bigViedoQuestions;
    /**
     * Overwritten for each big question in loadUi. After the loop it holds the last list visited.
     */
    private List<SmallViedoQuestion> smallViedoQuestions;
    /**
     * Overwritten for each small question in loadUi, like the field above.
     */
    private List<SmallViedoQuestion> childViedoQuestions;

    @Override
    protected int setView() {
        return R.layout.activity_viedo_explantion;
    }

    @Override
    protected void findViews() {
        container = (ViewGroup) findViewById(R.id.viedo_explantion_lay);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {
        viedoExplantion = ViedoTest.getViedoExplantion();
        TestLoadUi();
    }

    /**
     * Adds five views in a fixed order: choice, multiple choice, cloze, reading and short answer.
     * Every one of these codes has a case in LoadUiImp, so each call builds a new loader.
     */
    public void TestLoadUi(){
        View view = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_CHOICE, this, true);
        container.addView(view);
        view = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_ChooseMore, this, true);
        if (view != null) container.addView(view);
        view = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_FILL_CLOSE_BLANK, this, true);
        container.addView(view);
        view = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_READ, this, true);
        container.addView(view);
        view = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_SHORT, this, true);
        container.addView(view);
    }

    /**
     * Walks the data tree in order: a title view for each big question, then each of its small
     * questions, each followed at once by that question's children. Nothing is added when
     * viedoExplantion or its list is null.
     */
    public void loadUi(){
        Boolean hasMultiSmallQuestion = false;
        if (null != viedoExplantion){
            title = viedoExplantion.getTitle();
            bigViedoQuestions = viedoExplantion.getBigViedoQuestions();
            if (null != bigViedoQuestions){
                View titleView;
                for (BigViedoQuestion bigViedoQuestion : bigViedoQuestions){
                    // Code 10 selects the title loader, with the big question itself as the data.
                    titleView = LoadUiImp.loadLayout(bigViedoQuestion, QuestionType.QUESTION_TYPE_Title, this, true);
                    container.addView(titleView);
                    smallViedoQuestions = bigViedoQuestion.getSmallViedoQuestions();
                    // Recomputed for every big question, so the value never carries over. A list
                    // of 2 gives true, while a list of 1 or a null list gives false.
                    if (null != smallViedoQuestions && smallViedoQuestions.size() > 1){
                        hasMultiSmallQuestion = true;
                    } else {
                        hasMultiSmallQuestion = false;
                    }
                    if (null != smallViedoQuestions){
                        View smallquView;
                        View childquView;
                        for (SmallViedoQuestion smallViedoQuestion : smallViedoQuestions){
                            // Each small question picks its own loader through its qtype.
                            smallquView = LoadUiImp.loadLayout(smallViedoQuestion, smallViedoQuestion.getQtype(), this, hasMultiSmallQuestion);
                            container.addView(smallquView);
                            // Only one level of children is walked. Children of a child are not
                            // rendered.
                            childViedoQuestions = smallViedoQuestion.getSmallViedoQuestions();
                            if (null != childViedoQuestions){
                                for (SmallViedoQuestion childQuestion : childViedoQuestions){
                                    // Children always get true for hasMulti, whatever the number
                                    // of siblings.
                                    childquView = LoadUiImp.loadLayout(childQuestion, childQuestion.getQtype(), this, true);
                                    container.addView(childquView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
